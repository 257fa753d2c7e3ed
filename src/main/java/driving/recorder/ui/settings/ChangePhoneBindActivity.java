/*
 * Runs the second step of rebinding the account phone. The user types a new number and an SMS
 * code, and the activity itself watches both fields. Every edit re-reads both trimmed values into
 * newPhone and code, which decide whether the next button is enabled. Tapping the code timer
 * checks the number, starts the countdown and asks the view model to send a code. The next button
 * checks the number again and submits the change. Results come back through view-model LiveData
 * observed in onCreate, and views are looked up through a map cache.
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

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R.id;
import com.gaib.driving.R;

import app.util.InputValidator;
import app.util.ToastHelper;

import app.settings.viewmodel.SettingsViewModel;

import driving.recorder.ui.view.CodeTimer;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

public final class ChangePhoneBindActivity extends HeaderActivity<SettingsViewModel> implements TextWatcher {

    /**
     * Maps view id to view. _$_findCachedViewById fills it on first lookup, and only
     * _$_clearFindViewByIdCache empties it.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    /**
     * Trimmed text of the new-phone field, refreshed on every edit and read by updateNextButton
     * and submitChange.
     */
    private String newPhone = "";
    
    /**
     * Trimmed text of the code field. It is refreshed together with newPhone.
     */
    private String code = "";

    @Override
    public SettingsViewModel createViewModel() {
        return new SettingsViewModel(getApplication());
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_change_phone_bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("更换绑定手机");

        // 新手机
        EditText newPhoneText = (AppCompatEditText) _$_findCachedViewById(id.newPhoneText);
        // The cached lookup returns null when the layout has no such id, so the watcher is
        // attached only when the field exists.
        if (newPhoneText != null) {
            // The same watcher instance serves both fields, so an edit in either one runs the same
            // three callbacks.
            newPhoneText.addTextChangedListener(this);
        }

        // 验证码
        EditText codeText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        if (codeText != null) {
            codeText.addTextChangedListener(this);
        }

        // 关闭
        _$_findCachedViewById(id.close).setOnClickListener(v -> {
            // Clearing the field goes through the watcher, which hides this close button again and
            // disables the next button.
            EditText editText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
            editText.setText("");
        });

        // 获取短信验证码
        _$_findCachedViewById(id.codeTimer).setOnClickListener(v -> {
            requestCode();
        });

        // Only a non-null, positive result opens the settings screen, with an empty avatar_url
        // extra. Null, zero and negative results are ignored.
        getViewModel().getPhoneChanged().observe(this, result -> {
            if (result != null && result > 0) {
                startActivity(new Intent(ChangePhoneBindActivity.this, SettingsActivity.class).putExtra("avatar_url", ""));
            }
        });

        // 验证码发送返回
        getViewModel().getPhoneCodeSent().observe(this, success -> {
            // Boolean.TRUE.equals treats null and false alike, so only an explicit true shows the
            // toast.
            if (Boolean.TRUE.equals(success)) {
                ToastHelper.showToast("验证码已发送");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field but only inspects the code field, so the close button
        // follows the code field alone.
        updateClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText newPhoneText = (AppCompatEditText) _$_findCachedViewById(id.newPhoneText);
        // Both fields are re-read whichever one changed, so the two strings always match the
        // current text. For example, " 138 " becomes "138".
        newPhone = StringsKt.trim(String.valueOf(newPhoneText.getText())).toString();

        EditText codeText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        code = StringsKt.trim(String.valueOf(codeText.getText())).toString();

        updateNextButton();
    }

    //region code
    private void updateClearButton() {
        EditText editText = (AppCompatEditText) _$_findCachedViewById(id.codeText);
        // Compares the raw, untrimmed text, so a field holding only spaces counts as non-empty and
        // keeps the close button visible.
        boolean isEmpty = "".equals(String.valueOf(editText.getText()));
        _$_findCachedViewById(id.close).setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateNextButton() {

        // Checks only that both values are non-empty. The phone format is checked later in
        // submitChange, so for example "123" with code "1" still enables the button.
        if (!TextUtils.isEmpty(newPhone) && !TextUtils.isEmpty(code)) {
            TextView nextButton = (TextView) _$_findCachedViewById(id.nextButton);
            nextButton.setEnabled(true);
            nextButton.setTextColor(Color.WHITE);
            nextButton.setBackgroundResource(R.drawable.login_button_click_style);
            // The listener is set again on every enabling pass. The disabled branch leaves it in
            // place and relies on setEnabled(false).
            nextButton.setOnClickListener(v -> {
                submitChange();
            });
        } else {
            TextView nextButton = (TextView) _$_findCachedViewById(id.nextButton);
            nextButton.setEnabled(false);
            nextButton.setTextColor(Color.parseColor("#ff8d97a3"));
            nextButton.setBackgroundResource(R.drawable.login_button_style);
        }

    }

    /**
     * 提交手机修改
     */
    private void submitChange() {
        // An invalid number shows a toast and returns before the view model is called.
        boolean validPhone = InputValidator.companion.isValidPhone(newPhone);
        if (!validPhone) {
            ToastHelper.showToast("新手机号不合法");
            return;
        }
        // The argument order is code and then the new number. The outcome arrives through the
        // getPhoneChanged observer.
        getViewModel().changePhoneBind(code, newPhone);
    }

    private void requestCode() {
        EditText newPhoneText = (AppCompatEditText) _$_findCachedViewById(id.newPhoneText);
        // Reads the field directly rather than the newPhone field.
        String phone = StringsKt.trim(String.valueOf(newPhoneText.getText())).toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToast("请输入新手机号");
            return;
        }
        boolean validPhone = InputValidator.companion.isValidPhone(phone);
        if (!validPhone) {
            ToastHelper.showToast("新手机号不合法");
            return;
        }
        ((CodeTimer) _$_findCachedViewById(id.codeTimer)).startCountdown();
        // Success is reported back through the getPhoneCodeSent observer.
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
        // A hit is returned directly. On a miss, findViewById is tried, and a null result is not
        // stored, so later calls for that id look again.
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
