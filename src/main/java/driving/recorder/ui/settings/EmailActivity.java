/*
 * Edits the account email. The field is pre-filled from UserPrefs, and the header shows cancel and
 * action buttons in place of back. onAction trims and checks the text, shows a loading dialog and
 * calls updateEmail. The getSessionUserInfo observer then dismisses the dialog and closes the
 * screen on success.
 */
package driving.recorder.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialog.LoadingDialog;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R.id;
import com.gaib.driving.R;

import app.util.UserPrefs;
import app.util.ToastHelper;

import app.settings.viewmodel.SettingsViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class EmailActivity extends HeaderActivity<SettingsViewModel> {

    private LoadingDialog loading;

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @Override
    public SettingsViewModel createViewModel() {
        return new SettingsViewModel(getApplication());
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("修改邮箱");

        // The header offers cancel and an action button instead of a back arrow, and the action
        // runs onAction.
        showBack(false);
        showCancelButton(true);
        showActionButton(true);

        AppCompatEditText editText = (AppCompatEditText) _$_findCachedViewById(id.email);
        // Shows the email currently stored in UserPrefs as the starting text.
        editText.setText(UserPrefs.Companion.obtain(this).getEmail());

        // Created once here, shown in onAction and dismissed by the observer below.
        loading = new LoadingDialog(this);

        // Any emitted user value closes the loading dialog, including null. Only a non-null user
        // reports RESULT_OK and closes the screen; on null the screen stays open so the user
        // can retry.
        getViewModel().getSessionUserInfo().observe(this, user -> {
            loading.dismissDialog();
            if (user != null) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onAction() {
        AppCompatEditText editText = (AppCompatEditText) _$_findCachedViewById(id.email);
        String email = StringsKt.trim(String.valueOf(editText.getText())).toString();
        // The empty check runs before the format check, so blank input gets its own message.
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast("邮箱不能为空");
            return;
        }
        boolean validEmail = isValidEmail(email);
        if (!validEmail) {
            ToastHelper.showToast("邮箱格式不正确");
            return;
        }
        // The dialog is shown only after validation passes, so rejected input never leaves it
        // open.
        loading.show();
        getViewModel().updateEmail(email);
    }

    //region email
    private boolean isValidEmail(String email) {
        Regex regexMatcher = new Regex("^[a-zA-Z0-9][\\w.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z.]*[a-zA-Z]$");
        return regexMatcher.matches(email);
    }
    //endregion

    @Override
    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        // A missing view is not cached, so each later call for that id retries findViewById.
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
