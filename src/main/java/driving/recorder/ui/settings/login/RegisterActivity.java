/*
 * Drives the first registration step: the user types a phone number and an SMS code, asks for a
 * code, and submits both for verification. Both input fields share this activity as their
 * TextWatcher. Each edit first refreshes the clear icon and the send-code handler, then re-reads
 * the trimmed phone and code into fields and enables or disables the next button. Sending and
 * verifying go through LoginViewModel, and its LiveData results come back to the observers set in
 * onCreate. A positive verification result opens RegisterPwdActivity with the stored code and
 * phone as the "otp" and "phone" extras.
 */
package driving.recorder.ui.settings.login;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import driving.recorder.ui.view.CodeTimer;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import app.login.LoginViewModel;

/**
 * 用户注册页面
 * @Package: driving.recorder.ui.settings.login
 */
public final class RegisterActivity extends HeaderActivity<LoginViewModel> implements TextWatcher {

    /**
     * Maps view ids to views already found, so the repeated lookups in the text watcher skip
     * findViewById; entries stay until _$_clearFindViewByIdCache empties the map.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Trimmed copies of the two inputs, refreshed after every edit; both start empty, so the next
     * button stays disabled until both fields hold text.
     */
    private String phone = "";
    private String code = "";

    /**
     * 界面 View 点击事件
     */
    private void updateCodeViews() {
        // The clear icon shows only while the code field holds text. The send-code listener is
        // attached here, so the timer responds only after the first edit in either field.
        if ("".equals(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).getText()))) {
            ((ImageView) _$_findCachedViewById(R$id.close)).setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) _$_findCachedViewById(R$id.close)).setVisibility(View.VISIBLE);
        }
        // 获得验证码
        ((CodeTimer) _$_findCachedViewById(R$id.codeTimer)).setOnClickListener(v -> sendCode());
    }

    // 输入编辑监听器
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Android calls this before afterTextChanged for the same edit, so the icon state updates
        // before the stored values change.
        updateCodeViews();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A phone field of " 12345 " is stored as "12345", and a field of only spaces becomes "",
        // which keeps the next button disabled.
        phone = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.phoneText)).getText())).toString();
        code = String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).getText());
        code = StringsKt.trim(code).toString();

        updateNextButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户注册");
        showActionButton(false);

        EditText phoneText = (AppCompatEditText) _$_findCachedViewById(R$id.phoneText);
        if (phoneText != null) {
            // Both fields share this watcher, so an edit in either one re-reads both values.
            phoneText.addTextChangedListener(this);
        }
        EditText codeText = (AppCompatEditText) _$_findCachedViewById(R$id.codeText);
        if (codeText != null) {
            codeText.addTextChangedListener(this);
        }
        ((ImageView) _$_findCachedViewById(R$id.close)).setOnClickListener(
                v -> ((AppCompatEditText) _$_findCachedViewById(R$id.codeText)).setText(""));

        // 验证码发送结果
        getViewModel().getSmsResult().observe(this, result -> {
            // Only a TRUE result shows the toast; false or null leaves the screen unchanged.
            if (Boolean.TRUE.equals(result)) {
                ToastHelper.showToast("验证码已发送");
            }
        });

        // 验证码验证结果
        getViewModel().getVerifyResult().observe(this, time -> {
            // A null or non-positive value means nothing happens. The code and phone passed on are
            // the values stored at the last edit, not read again from the fields.
            if (time != null && time > 0) {
                Intent it = new Intent(getApplicationContext(), RegisterPwdActivity.class);
                it.putExtra("otp", code);
                it.putExtra("phone", phone);
                startActivity(it);
            }
        });
    }

    /**
     *  更新下一步显示
     */
    private void updateNextButton() {
        // Both trimmed values must be non-empty. The click listener is replaced on each enabling
        // pass, while the disabled branch leaves it attached and relies on setEnabled(false).
        if (!TextUtils.isEmpty(phone)&& !TextUtils.isEmpty(code)) {
            int nextButton = R$id.nextButton;
            ((TextView) _$_findCachedViewById(nextButton)).setEnabled(true);
            ((TextView) _$_findCachedViewById(nextButton)).setTextColor(Color.WHITE);
            ((TextView) _$_findCachedViewById(nextButton)).setBackgroundResource(R.drawable.login_button_click_style);
            ((TextView) _$_findCachedViewById(nextButton)).setOnClickListener(view -> {
                submitCode();
            });
        } else {
            int nextButton = R$id.nextButton;
            ((TextView) _$_findCachedViewById(nextButton)).setEnabled(false);
            ((TextView) _$_findCachedViewById(nextButton)).setTextColor(Color.parseColor("#ff8d97a3"));
            ((TextView) _$_findCachedViewById(nextButton)).setBackgroundResource(R.drawable.login_button_style);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Reads the phone directly from the field rather than from the stored value, so it works
        // even before afterTextChanged has run.
        String phone = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R$id.phoneText)).getText())).toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToast("请输入手机号码");
            return;
        }
        if (!InputValidator.companion.isValidPhone(phone)) {
            ToastHelper.showToast("请输入有效的手机号");
            return;
        }
        ((CodeTimer) _$_findCachedViewById(R$id.codeTimer)).startCountdown();

        // The countdown has already started at this point, so it runs whatever the SMS result
        // turns out to be; the type value is passed unchanged to sendSms.
        int type = 6;
        getViewModel().sendSms(phone, type);
    }

    /**
     * 提交验证码
     */
    private void submitCode() {
        // Sends the stored code first and the phone second; the reply arrives through
        // getVerifyResult.
        getViewModel().verifyCode(code, phone);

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
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        // Only non-null lookups are cached, so a missing id is searched again on each call and
        // returns null.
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
        return R.layout.activity_register;
    }
}
