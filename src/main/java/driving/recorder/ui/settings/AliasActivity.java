/*
 * Lets the user edit a nickname. The field is prefilled from UserPrefs, and a counter shows the
 * current length out of 10. The header action sends the trimmed text to
 * SettingsViewModel.updateAlias, but empty input only shows a toast. When the view model's profile
 * LiveData emits a non-null UserInfo, the activity returns RESULT_OK and finishes.
 */
package driving.recorder.ui.settings;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.model.user.UserInfo;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import app.util.EmptyTextWatcher;
import app.util.ToastHelper;
import app.util.UserPrefs;

import app.settings.viewmodel.SettingsViewModel;

public final class AliasActivity extends HeaderActivity<SettingsViewModel> {
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @Override
    public SettingsViewModel createViewModel() {
        Application application = getApplication();
        return new SettingsViewModel(application);
    }

    @Override public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    @Override public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(id), findViewById);
            view = findViewById;
        }
        return view;
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_alias;
    }

    @Override
    public void onAction() {
        // Whitespace is trimmed first, so input of only spaces becomes empty and is rejected.
        String alias = StringsKt.trim(String.valueOf(((AppCompatEditText) _$_findCachedViewById(com.solrino.recorder.R.id.alias)).getText())).toString();
        if (TextUtils.isEmpty(alias)) {
            ToastHelper.showToast("昵称不能为空");
        } else {
            getViewModel().updateAlias(alias);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("修改昵称");
        showBack(false);
        showCancelButton(true);
        showActionButton(true);
        ((AppCompatEditText) _$_findCachedViewById(com.solrino.recorder.R.id.alias)).addTextChangedListener(new EmptyTextWatcher() {
            // The watcher is added before the saved alias is set below, so the counter also
            // reflects the prefilled text. It counts the raw length including spaces, for example
            // "ab " shows "3/10".
            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                ((TextView) AliasActivity.this._$_findCachedViewById(com.solrino.recorder.R.id.textLength)).setText(editable.length() + "/10");
            }
        });
        ((AppCompatEditText) _$_findCachedViewById(com.solrino.recorder.R.id.alias)).setText(UserPrefs.Companion.obtain(this).getAlias());
        getViewModel().getProfileInfo().observe(this, info -> onProfileUpdated(this, info));
    }

    private static final void onProfileUpdated(AliasActivity aliasActivity, UserInfo userInfo) {
        // A null emission is ignored and the screen stays open.
        if (userInfo != null) {
            aliasActivity.setResult(RESULT_OK);
            aliasActivity.finish();
        }
    }
}
