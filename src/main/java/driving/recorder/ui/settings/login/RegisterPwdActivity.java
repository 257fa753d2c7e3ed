/*
 * Drives the second registration step: the user enters a password twice, and the activity
 * registers the phone and code handed over by RegisterActivity. onCreate reads the "otp" and
 * "phone" extras, turning a missing one into an empty string, and attaches this activity as the
 * TextWatcher of both password fields. Every edit re-reads both trimmed passwords, updates the
 * confirm button and rebinds the show and hide icons. Confirming checks that the entries match and
 * pass InputValidator before calling LoginViewModel.register. A TRUE result from getRegisterResult
 * opens MainActivity and closes this screen.
 */
package driving.recorder.ui.settings.login;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import app.util.InputValidator;
import app.util.ToastHelper;

import driving.recorder.ui.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.login.LoginViewModel;

/**
 * 用户注册页面
 * @Package: driving.recorder.ui.settings.login
 */
public final class RegisterPwdActivity extends HeaderActivity<LoginViewModel> implements TextWatcher {
    /**
     * Code and phone received from the previous step; set once in onCreate and sent unchanged to
     * register.
     */
    private String otp;
    private String phone;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Trimmed password entries, refreshed after every edit; while either one is empty the confirm
     * button stays disabled.
     */
    private String newPwd = "";
    private String confirmPwd = "";


    // 输入编辑监听器
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because both entries are trimmed, " abc123" and "abc123 " are both stored as "abc123"
        // and count as matching in submitRegister.
        newPwd = String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.newPwd)).getText());
        newPwd = StringsKt.trim(newPwd).toString();

        confirmPwd = String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd)).getText());
        confirmPwd = StringsKt.trim(confirmPwd).toString();

        updateConfirmButton();
        // The icon listeners and cursor placement are set here, so the icons respond only after
        // the first edit in either field. Tapping showImg masks the first field and swaps in
        // hideImg, and tapping hideImg reveals it again; the second pair does the same for the
        // confirmation field.
        bindPasswordToggles();
    }

    /**
     * 更新确认按钮显示
     */
    private void updateConfirmButton() {
        // Enabled only when both trimmed entries are non-empty. The listener is replaced on each
        // enabling pass, and the disabled branch relies on setEnabled(false).
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
            int confirmButton = R$id.confirmButton;
            ((TextView) _$_findCachedViewById(confirmButton)).setEnabled(true);
            ((TextView) _$_findCachedViewById(confirmButton)).setTextColor(Color.WHITE);
            ((TextView) _$_findCachedViewById(confirmButton)).setBackgroundResource(R.drawable.login_button_click_style);
            ((TextView) _$_findCachedViewById(confirmButton)).setOnClickListener(view -> submitRegister());
        } else {
            int confirmButton = R$id.confirmButton;
            ((TextView) _$_findCachedViewById(confirmButton)).setEnabled(false);
            ((TextView) _$_findCachedViewById(confirmButton)).setTextColor(Color.parseColor("#ff8d97a3"));
            ((TextView) _$_findCachedViewById(confirmButton)).setBackgroundResource(R.drawable.login_button_style);
        }
    }

    /**
     * 提交注册表单
     */
    private void submitRegister() {
        // The match test runs before the format tests, so "abc123" against "abc124" reports a
        // mismatch without any format check.
        if (!Intrinsics.areEqual(newPwd, confirmPwd)) {
            ToastHelper.showToast("两次输入密码不一致，请重新输入");
            return;
        }

        // Both entries must pass the same password rule, and any failure returns before the
        // network call.
        if (!InputValidator.companion.isValidPassword(newPwd)) {
            ToastHelper.showToast("输入密码格式错误，请重新输入");
            return;
        }
        if (!InputValidator.companion.isValidPassword(confirmPwd)) {
            ToastHelper.showToast("输入密码格式错误，请重新输入");
            return;
        }

        // Arguments go in the order phone, code, password; the outcome arrives through
        // getRegisterResult.
        getViewModel().register(phone, otp, newPwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户注册");
        showActionButton(false);

        // A missing extra becomes an empty string, so register never receives null for the code or
        // the phone.
        otp = getIntent().getStringExtra("otp");
        if (otp == null) {
            otp = "";
        }

        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = "";
        }

        EditText newPwdText = (AppCompatEditText) _$_findCachedViewById(R$id.newPwd);
        if (newPwdText != null) {
            newPwdText.addTextChangedListener(this);
        }
        EditText confirmNewPwdText = (AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd);
        if (confirmNewPwdText != null) {
            confirmNewPwdText.addTextChangedListener(this);
        }
        // 注册结果响应
        getViewModel().getRegisterResult().observe(this, result -> {
            // Only TRUE counts as success; finish removes this screen, so pressing back in
            // MainActivity does not lead back to it.
            if (Boolean.TRUE.equals(result)) {
                ToastHelper.showToast("注册成功");
                Intent it = new Intent(RegisterPwdActivity.this, MainActivity.class);
                startActivity(it);
                finish();
            }
        });
    }

    /**
     * 显示隐藏密码
     */
    private void bindPasswordToggles() {
        ((ImageView) _$_findCachedViewById(R$id.showImg)).setOnClickListener(t -> {
            ((ImageView) _$_findCachedViewById(R$id.hideImg)).setVisibility(View.VISIBLE);
            ((ImageView) _$_findCachedViewById(R$id.showImg)).setVisibility(View.GONE);
            ((AppCompatEditText) _$_findCachedViewById(R$id.newPwd)).setTransformationMethod(PasswordTransformationMethod.getInstance());
        });

        ((ImageView) _$_findCachedViewById(R$id.hideImg)).setOnClickListener(t -> {
            ((ImageView) _$_findCachedViewById(R$id.hideImg)).setVisibility(View.GONE);
            ((ImageView) _$_findCachedViewById(R$id.showImg)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) _$_findCachedViewById(R$id.newPwd)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        });
        // Moves the cursor to the end of the first field after each edit. setSelection changes no
        // text, so it does not trigger the watcher again.
        EditText newPwdText = (AppCompatEditText) _$_findCachedViewById(R$id.newPwd);
        newPwdText.setSelection(newPwdText.getText().length());

        // 二次密码的处理
        ((ImageView) _$_findCachedViewById(R$id.showNewImg)).setOnClickListener(t -> {
            ((ImageView) _$_findCachedViewById(R$id.hideNewImg)).setVisibility(View.VISIBLE);
            ((ImageView) _$_findCachedViewById(R$id.showNewImg)).setVisibility(View.GONE);
            ((AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd)).setTransformationMethod(PasswordTransformationMethod.getInstance());
        });

        ((ImageView) _$_findCachedViewById(R$id.hideNewImg)).setOnClickListener(t -> {
            ((ImageView) _$_findCachedViewById(R$id.hideNewImg)).setVisibility(View.GONE);
            ((ImageView) _$_findCachedViewById(R$id.showNewImg)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        });
        // The confirmation field is also moved to its end, even when the edit happened in the
        // other field.
        EditText confirmNewPwdText = (AppCompatEditText) _$_findCachedViewById(R$id.confirmNewPwd);
        confirmNewPwdText.setSelection(confirmNewPwdText.getText().length());
    }

    @Override
    public LoginViewModel createViewModel() {
        Application app = this.getApplication();
        return new LoginViewModel(app);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Found views are stored by id, while null results are not stored and are looked up again
        // on the next call.
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                view = null;
            } else {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_register_pwd;
    }
}
