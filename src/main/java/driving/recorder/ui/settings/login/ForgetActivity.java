/*
 * Drives a password-reset screen with four text fields (phone, SMS code, new password,
 * confirmation) that share one TextWatcher, which enables the confirm button only while all four
 * trimmed values are non-empty. Tapping the code timer checks the phone, starts the countdown and
 * asks the view model to send an SMS. Tapping the enabled confirm button runs onAction, which
 * checks every field and then calls resetPassword. Two observed results come back from the view
 * model: the reset result dismisses the loading dialog and closes the screen on success, and the
 * SMS result shows a toast.
 */
package driving.recorder.ui.settings.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog.LoadingDialog;

import app.login.LoginViewModel;

import app.util.InputValidator;
import app.util.ToastHelper;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import driving.recorder.ui.view.CodeTimer;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class ForgetActivity extends HeaderActivity<LoginViewModel> implements TextWatcher {
    /**
     * Created in onCreate; onAction shows it and the reset observer dismisses it, so it must exist
     * before either runs.
     */
    private LoadingDialog loading;
    /**
     * Id-to-view cache filled lazily by _$_findCachedViewById; entries are removed only by
     * _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();
    /**
     * Trimmed copies of the fields, refreshed in afterTextChanged after each edit of any watched
     * field; onAction reads the fields directly rather than these.
     */
    private String username = "";
    private String code = "";
    private String password = "";
    private String confirmPassword = "";

    @Override
    public LoginViewModel createViewModel() {
        return new LoginViewModel(getApplication());
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_pwd_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("找回密码");
        // The header's action button is hidden; the reset is started from the layout's
        // confirmButton, wired in afterTextChanged.
        showActionButton(false);
        AppCompatEditText phoneTxt = (AppCompatEditText) _$_findCachedViewById(R$id.phoneText);
        if (phoneTxt != null) {
            phoneTxt.addTextChangedListener(this);
        }
        AppCompatEditText codeTxt = (AppCompatEditText) _$_findCachedViewById(R$id.codeText);
        if (codeTxt != null) {
            codeTxt.addTextChangedListener(this);
        }
        AppCompatEditText passwordTxt = (AppCompatEditText) _$_findCachedViewById(R$id.newPwd);
        if (passwordTxt != null) {
            passwordTxt.addTextChangedListener(this);
        }
        AppCompatEditText psTxt = (AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd);
        if (psTxt != null) {
            psTxt.addTextChangedListener(this);
        }
        _$_findCachedViewById(R$id.codeTimer).setOnClickListener(v -> {
            sendVerificationCode();
        });
        // Clearing the code field also fires the watcher, which hides this clear button again in
        // onTextChanged.
        _$_findCachedViewById(R$id.close).setOnClickListener(v -> {
            ((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).setText("");
        });
        loading = new LoadingDialog(this);
        // The dialog is dismissed on both outcomes, but only a success closes the activity, so
        // after a failure the input stays for another try.
        getViewModel().getPasswordResetResult().observe(this, success -> {
            loading.dismissDialog();
            if (success) {
                finish();
            }
        });
        getViewModel().getSmsResult().observe(this, isSuccess -> {
            // Boolean.TRUE.equals also accepts a null emission; failures show no toast here.
            if (Boolean.TRUE.equals(isSuccess)) {
                ToastHelper.showToast("验证码已发送");
            }
        });
    }

    @Override
    public void onAction() {
        String phone = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.phoneText)).getText())).toString();
        String smsCode = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).getText())).toString();
        String newPwd = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.newPwd)).getText())).toString();
        String confirmPwd = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd)).getText())).toString();
        // Checks run in this order and stop at the first failure, each with one toast, so
        // mismatched passwords are reported before any phone check. Values are compared after
        // trimming, so "abc " and "abc" count as equal.
        if (!newPwd.equals(confirmPwd)) {
            ToastHelper.showToast("两次输入密码不一致，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToast("请输入有效的手机号");
            return;
        }
        if (!InputValidator.companion.isValidPhone(phone)) {
            ToastHelper.showToast("用户不存在");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastHelper.showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastHelper.showToast("请输入新密码");
            return;
        }
        if (!InputValidator.companion.isValidPassword(newPwd)) {
            ToastHelper.showToast("新密码格式输入错误");
            return;
        }
        // Shown just before the request; only the reset-result observer dismisses it.
        loading.show();
        getViewModel().resetPassword(phone, smsCode, newPwd);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every watched field, but only the code field decides whether the clear button
        // shows; INVISIBLE keeps its layout space.
        if ("".equals(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).getText()))) {
            _$_findCachedViewById(R$id.close).setVisibility(View.INVISIBLE);
        } else {
            _$_findCachedViewById(R$id.close).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        username = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.phoneText)).getText())).toString();
        code = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).getText())).toString();
        password = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.newPwd)).getText())).toString();
        confirmPassword = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd)).getText())).toString();
        // Example: phone, code and new password are filled but the confirmation holds only spaces,
        // so its trimmed value is empty and the button stays disabled. Each edit that passes this
        // check attaches a new click listener.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
            TextView txt = (TextView) _$_findCachedViewById(R$id.confirmButton);
            txt.setEnabled(true);
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundResource(R.drawable.login_button_click_style);
            txt.setOnClickListener(v -> {
                onAction();
            });
        } else {
            TextView txt = (TextView) _$_findCachedViewById(R$id.confirmButton);
            txt.setEnabled(false);
            // The disabled state uses a fixed text color and the non-click background drawable.
            txt.setTextColor(Color.parseColor("#ff8d97a3"));
            txt.setBackgroundResource(R.drawable.login_button_style);
        }
    }

    private void sendVerificationCode() {
        String mobile = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.phoneText)).getText())).toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastHelper.showToast("请输入有效的手机号");
            return;
        }
        if (!InputValidator.companion.isValidPhone(mobile)) {
            ToastHelper.showToast("用户不存在");
            return;
        }
        ((CodeTimer) _$_findCachedViewById(R$id.codeTimer)).startCountdown();
        getViewModel().sendSms(mobile, 3);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // After this, each lookup calls findViewById again.
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(Integer.valueOf(i));
        // Misses are not cached, so an absent id is looked up again on every call and returns
        // null.
        if (view == null) {
            View fViewById = findViewById(i);
            if (fViewById != null) {
                map.put(Integer.valueOf(i), fViewById);
                view = fViewById;
            } else {
                view = null;
            }
        }
        return view;
    }
}
