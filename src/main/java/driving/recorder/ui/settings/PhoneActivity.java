/*
 * Runs the first step of rebinding the account phone. The current number is shown from UserPrefs,
 * the code timer sends an SMS code to that number, and the activity watches the code field. A
 * non-empty code enables the next button, which calls verifyOtp, and a positive getOtpVerified
 * result opens ChangePhoneBindActivity for the new number. onAction is a separate path ending in
 * changePhone, whose result arrives through getModifiedUser. That observer dismisses the loading
 * dialog and finishes with RESULT_OK on a non-null user.
 */
package driving.recorder.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog.LoadingDialog;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R.id;
import com.gaib.driving.R;

import app.util.UserPrefs;
import app.util.ToastHelper;
import app.util.InputValidator;

import driving.recorder.ui.view.CodeTimer;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import app.settings.viewmodel.SettingsViewModel;

public final class PhoneActivity extends HeaderActivity<SettingsViewModel> implements TextWatcher {

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    /**
     * Trimmed code text, refreshed on every edit and read by updateNextButton and verifyCode.
     */
    private String code = "";
    /**
     * Shown only in onAction and dismissed by the getModifiedUser observer.
     */
    private LoadingDialog loading;

    @Override
    public SettingsViewModel createViewModel() {
        return new SettingsViewModel(getApplication());
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("更换绑定手机");

        // 获取短信验证码
        _$_findCachedViewById(id.codeTimer).setOnClickListener(v -> {
            // requestCode sends to the displayed current number, not to any typed input.
            requestCode();
        });

        loading = new LoadingDialog(this);

        // The loading dialog is dismissed on any emission; only a non-null user sets RESULT_OK
        // and finishes.
        getViewModel().getModifiedUser().observe(this, user -> {
            loading.dismissDialog();
            if (user != null) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // 验证码发送返回
        getViewModel().getPhoneCodeSent().observe(this, success -> {
            // Only an explicit true shows the toast, and null or false are ignored.
            if (Boolean.TRUE.equals(success)) {
                ToastHelper.showToast("验证码已发送");
            }
        });

        getViewModel().getOtpVerified().observe(this, result -> {
            // Only a non-null, positive result opens the next step. This screen is not finished,
            // so it stays on the back stack.
            if (result != null && result > 0) {
                startActivity(new Intent(PhoneActivity.this, ChangePhoneBindActivity.class));
            }
        });

        // 旧手机
        TextView phoneText = (TextView) _$_findCachedViewById(id.phoneText);
        // requestCode, verifyCode and onAction all read the number back from this view.
        phoneText.setText(UserPrefs.Companion.obtain(this).getPhone());

        // 验证码
        EditText codeText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        if (codeText != null) {
            // Only the code field is watched, because the phone number is display-only here.
            codeText.addTextChangedListener(this);
        }

        // 关闭
        _$_findCachedViewById(id.close).setOnClickListener(v -> {
            // Clearing the text triggers the watcher, which hides the close button and disables
            // next.
            EditText editText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
            editText.setText("");
        });
    }

    @Override
    public void onAction() {
        TextView phoneText = (TextView) _$_findCachedViewById(id.phoneText);
        // The phone is trimmed here and in requestCode.
        String phone = StringsKt.trim(phoneText.getText().toString()).toString();

        EditText codeText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        // This local shadows the code field and is read fresh from the view.
        String code = StringsKt.trim(String.valueOf(codeText.getText())).toString();

        if (TextUtils.isEmpty(code)) {
            ToastHelper.showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty("")) {
            ToastHelper.showToast("请输入新手机号");
            return;
        }
        boolean validPhone = InputValidator.companion.isValidPhone("");
        if (!validPhone) {
            ToastHelper.showToast("新手机号不合法");
            return;
        }
        loading.show();
        // Passes the displayed phone, an empty string and the code. The outcome is handled by the
        // getModifiedUser observer.
        getViewModel().changePhone(phone, "", code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Looks only at the raw code text, so whitespace-only input keeps the close button
        // visible.
        updateClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText codeText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        // Stores the trimmed text, so "  1234 " becomes "1234" before updateNextButton checks it.
        code = StringsKt.trim(String.valueOf(codeText.getText())).toString();
        updateNextButton();
    }

    //region code
    private void updateClearButton() {
        EditText editText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        boolean isEmpty = "".equals(String.valueOf(editText.getText()));
        _$_findCachedViewById(id.close).setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateNextButton() {
        // Only the code is required, since the phone comes from stored prefs.
        if (!TextUtils.isEmpty(code)) {
            TextView nextButton = (TextView) _$_findCachedViewById(id.nextButton);
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.WHITE);
            nextButton.setBackgroundResource(R.drawable.login_button_click_style);
            // The listener is set again on each enabling pass. The disabled branch relies on
            // setEnabled(false) instead of removing it.
            nextButton.setOnClickListener(v -> {
                verifyCode();
            });
        } else {
            TextView nextButton = (TextView) _$_findCachedViewById(id.nextButton);
            nextButton.setEnabled(false);
            nextButton.setTextColor(Color.parseColor("#ff8d97a3"));
            nextButton.setBackgroundResource(R.drawable.login_button_style);
        }
    }

    private void verifyCode() {
        TextView phoneText = (TextView) _$_findCachedViewById(id.phoneText);
        // Unlike requestCode and onAction, this sends the phone text untrimmed.
        String phone = phoneText.getText().toString();
        getViewModel().verifyOtp(code, phone);
    }

    private void requestCode() {
        ((CodeTimer) _$_findCachedViewById(id.codeTimer)).startCountdown();

        TextView phoneText = (TextView) _$_findCachedViewById(id.phoneText);
        // The countdown has already started, and the phone is neither checked for empty nor
        // validated before sending.
        String phone = StringsKt.trim(phoneText.getText().toString()).toString();
        // Success is reported through the getPhoneCodeSent observer.
        getViewModel().sendSmsCode(phone, 4);
    }
    //endregion

    @Override
    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        // Returns the cached view when present. Otherwise it looks the id up and caches only a
        // non-null result.
        View view = map.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(i, findViewById);
            return findViewById;
        }
        return view;
    }
}
