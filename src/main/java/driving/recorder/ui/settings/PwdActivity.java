/*
 * Reads three password fields, requires the old and new passwords to be filled and the new one to
 * match its confirmation, then shows a loading dialog and calls resetPassword with the stored
 * phone. The dialog closes on each passwordResult emission. Only a non-null result shows a success
 * toast and closes the screen.
 */
package driving.recorder.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import app.dialog.LoadingDialog;
import app.settings.viewmodel.SettingsViewModel;
import app.util.ToastHelper;
import app.util.UserPrefs;

import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;

/**
 * Changes the account password: the old password and the new one typed twice go to modifyPwd.
 */
public final class PwdActivity extends HeaderActivity<SettingsViewModel> {
    private LoadingDialog loading;

    @Override
    public SettingsViewModel createViewModel() {
        return new SettingsViewModel(getApplication());
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
        loading = new LoadingDialog(this);
        findViewById(R.id.confirmButton).setOnClickListener(v -> submit());
        getViewModel().getPasswordResult().observe(this, result -> {
            loading.dismissDialog();
            if (result != null) {
                ToastHelper.showToast("密码修改成功");
                finish();
            }
        });
    }

    /**
     * Values are trimmed, so spaces around a password are dropped before the checks and before
     * sending.
     */
    private String text(int id) {
        return String.valueOf(((EditText) findViewById(id)).getText()).trim();
    }

    private void submit() {
        String oldPwd = text(R.id.oldPwd);
        String newPwd = text(R.id.newPwd);
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastHelper.showToast("请输入密码");
            return;
        }
        // The confirmation is compared with the trimmed new password, and a mismatch stops before
        // any request is made.
        if (!newPwd.equals(text(R.id.confirmNewPwd))) {
            ToastHelper.showToast("两次输入的新密码不一致");
            return;
        }
        loading.show();
        // The arguments go in the order old password, phone, new password.
        getViewModel().resetPassword(oldPwd, UserPrefs.Companion.obtain(this).getPhone(), newPwd);
    }
}
