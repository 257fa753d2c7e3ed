/*
 * Profile screen that shows the alias, the masked phone number, the avatar and an unread-message
 * badge, all fed by ProfileViewModel LiveData. Clicks open the about, feedback, help, message or
 * settings screens. Settings is started for a result, and an OK result reloads user info from
 * prefs. Views are found through an id-keyed cache that is emptied in onDestroyView. onResume
 * refreshes the unread count and, unless WifiHelper reports a known device, the avatar.
 */
package app.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.model.user.UserInfo;
import com.android.mvvm.base.BaseFragment;
import com.android.mvvm.view.BubbleView;
import com.bumptech.glide.Glide;
import com.gaib.driving.R;

import app.util.PhoneMasker;
import app.util.WifiHelper;

import driving.recorder.ui.msg.MsgActivity;
import driving.recorder.ui.settings.AboutUsActivity;
import driving.recorder.ui.settings.SettingsActivity;
import driving.recorder.ui.settings.feedback.FeedbackDetailActivity;
import driving.recorder.ui.web.WebViewActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProfileFragment extends BaseFragment<ProfileViewModel> implements View.OnClickListener {

    /**
     * Filled lazily by _$_findCachedViewById and emptied when the view is destroyed, so views from
     * an old layout are never returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Unmasked number from the last bound user info. It stays empty until bindUserInfo runs.
     */
    private String phoneNumber = "";

    /**
     * Last avatar URL received. It is handed to the settings screen as the "avatar_url" extra.
     */
    private String avatarUrl = "";

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * A miss falls back to findViewById on the root view and caches the hit. It returns null when
     * there is no root view or no such id, and null results are not cached, so a later call looks
     * again.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> cache = this.viewCache;
        View childAt = cache.get(Integer.valueOf(i));
        if (childAt == null) {
            View view2 = getView();
            if (view2 != null) {
                childAt = view2.findViewById(i);
                if (childAt != null) {
                    cache.put(Integer.valueOf(i), childAt);
                    return childAt;
                }
            }
            childAt = null;
        }
        return childAt;
    }

    @Override
    public ProfileViewModel createViewModel() {
        Application application = requireActivity().getApplication();
        return new ProfileViewModel(application);
    }

    /**
     * Settings uses request code 200, but the code is not checked, so any child screen returning
     * RESULT_OK triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK leaves the shown user info as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        getViewModel().loadUserInfo();
    }

    /**
     * The navigation cases break out to the single startActivity at the end. The phone toggles and
     * settings return early because they do their own work.
     */
    @Override
    public void onClick(View view) {
        TextView textView;
        String str;
        Intent intent;
        switch (view.getId()) {
            case R.id.aboutLayout:
                intent = new Intent(getContext(), AboutUsActivity.class);
                break;
            case R.id.feedbackLayout:
                intent = new Intent(getContext(), FeedbackDetailActivity.class);
                break;
            case R.id.helpLayout:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("type", "helpCenter");
                break;
            case R.id.messageLayout:
                intent = new Intent(getContext(), MsgActivity.class);
                break;
            // The two phone icons alternate, with one visible at a time. Tapping the hide icon
            // reveals the full number and brings up the show icon, whose tap masks the number
            // again.
            case R.id.phoneHideImg:
                ((ImageView) _$_findCachedViewById(R.id.phoneHideImg)).setVisibility(View.INVISIBLE);
                ((ImageView) _$_findCachedViewById(R.id.phoneShowImg)).setVisibility(View.VISIBLE);
                textView = (TextView) _$_findCachedViewById(R.id.phone);
                str = this.phoneNumber;
                textView.setText(str);
                return;
            case R.id.phoneShowImg:
                ((ImageView) _$_findCachedViewById(R.id.phoneHideImg)).setVisibility(View.VISIBLE);
                ((ImageView) _$_findCachedViewById(R.id.phoneShowImg)).setVisibility(View.INVISIBLE);
                textView = (TextView) _$_findCachedViewById(R.id.phone);
                str = PhoneMasker.INSTANCE.maskPhone(this.phoneNumber);
                textView.setText(str);
                return;
            case R.id.settingImg:
                Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
                settingsIntent.putExtra("avatar_url", this.avatarUrl);
                // The result comes back to onActivityResult, which reloads user info on RESULT_OK.
                startActivityForResult(settingsIntent, 200);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        View inflate = getLayoutInflater().inflate(R.layout.fragment_my, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so that the next view created starts with an empty cache.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated also calls loadAvatar, so on first display the avatar can be requested
        // twice when this check is false.
        if (!WifiHelper.getInstance(requireActivity()).isKnownDevice())
            getViewModel().loadAvatar();
        getViewModel().loadUnreadCount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) _$_findCachedViewById(R.id.settingImg)).setOnClickListener(this);
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.messageLayout)).setOnClickListener(this);
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.aboutLayout)).setOnClickListener(this);
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.feedbackLayout)).setOnClickListener(this);
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.helpLayout)).setOnClickListener(this);
        ((ImageView) _$_findCachedViewById(R.id.phoneHideImg)).setOnClickListener(this);
        ((ImageView) _$_findCachedViewById(R.id.phoneShowImg)).setOnClickListener(this);

        // Gets the value that the view model's constructor set, because LiveData hands its current
        // value to a new observer.
        getViewModel().getUserInfoLiveData().observe(getViewLifecycleOwner(), info -> bindUserInfo(info));

        getViewModel().loadAvatar();

        // The URL is stored before loading so settings receives the latest one. Glide shows the
        // avatar drawable while loading and on failure.
        getViewModel().getAvatarLiveData().observe(getViewLifecycleOwner(), str -> {
            avatarUrl = str;
            Glide.with(ProfileFragment.this)
                    .load(str)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into((ImageView) _$_findCachedViewById(R.id.avatar));
        });
        // A count of 0 or less hides the badge, but its text is still set to the number.
        getViewModel().getUnreadCountLiveData().observe(getViewLifecycleOwner(), num -> {
            ((BubbleView) _$_findCachedViewById(R.id.bubbleView)).setVisibility((num > 0
            )?View.VISIBLE: View.GONE);
            ((BubbleView) _$_findCachedViewById(R.id.bubbleView)).setText(String.valueOf(num));
        });
    }

    /**
     * The full number is kept in phoneNumber while only the masked form is shown.
     */
    private void bindUserInfo(UserInfo userInfo) {
        ((TextView) _$_findCachedViewById(R.id.alias)).setText(userInfo.getUser_fname());
        phoneNumber = userInfo.getUser_mobile();
        ((TextView) _$_findCachedViewById(R.id.phone)).setText(PhoneMasker.INSTANCE.maskPhone(phoneNumber));
    }
}
