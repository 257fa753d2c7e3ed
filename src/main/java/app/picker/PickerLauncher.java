/*
 * Entry point for media picking. It holds weak references to an Activity and, optionally, a
 * Fragment. Builders from chooseTypes or createBuilder keep this launcher and call getActivity and
 * getFragment only in PickerBuilder.start, so a host that has been collected causes a silent
 * no-op. After the picker returns, getSelectionPaths reads the chosen paths out of the result
 * Intent. Creating a launcher has no side effects; the work starts only when a builder's start is
 * called.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.MimeType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * 支持从 Activity 和 Fragment 启动媒体选择的入口类.
 */
public final class PickerLauncher {

    /**
     * The reference is weak, so the launcher does not keep the host alive; getActivity returns
     * null once the host has been collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * For an Activity launcher this wraps null instead of being null itself, so getFragment
     * returns null in that case.
     */
    private final WeakReference<Fragment> fragmentRef;

    private PickerLauncher(Activity activity) {
        this(activity, null);
    }

    private PickerLauncher(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    private PickerLauncher(Fragment fragment) {
        // The Activity comes from the Fragment when the launcher is built; if the Fragment is not
        // yet attached, it is null and a later start() does nothing.
        this(fragment.getActivity(), fragment);
    }

    public static PickerLauncher forActivity(Activity activity) {
        return new PickerLauncher(activity);
    }

    public static PickerLauncher forFragment(Fragment fragment) {
        return new PickerLauncher(fragment);
    }

    /**
     * 获取所选资源的路径列表.
     */
    public static List<String> getSelectionPaths(Intent data) {
        // data must not be null. getStringArrayListExtra returns null when the key is missing, for
        // example when the picker was cancelled without a result.
        return data.getStringArrayListExtra("extra_result_selection_path");
    }

    /**
     * Creates a builder for the given media types, with media type exclusive enabled.
     *
     */
    public PickerBuilder chooseTypes(Set<MimeType> mimeTypes) {
        // Same as createBuilder with mediaTypeExclusive set to true.
        PickerBuilder pickerBuilder = createBuilder(mimeTypes, true);

        return pickerBuilder;
    }

    /**
     * Creates a builder for the given media types.
     *
     */
    public PickerBuilder createBuilder(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        PickerBuilder pickerBuilder = new PickerBuilder(
                this,
                mimeTypes,
                mediaTypeExclusive);
        return pickerBuilder;
    }

    Activity getActivity() {
        return activityRef.get();
    }

    Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
