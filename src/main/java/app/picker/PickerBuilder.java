/*
 * Configures one Matisse SelectionSpec through a chain of setters and then opens MatisseActivity
 * for a result. The constructor gets the spec from SelectionSpec.getCleanInstance(), and each
 * setter writes straight into it. start() puts no settings into the Intent, so all configuration
 * lives in that spec object. Call the setters before start(); the launcher supplies the Activity
 * or Fragment that receives the result.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.Set;

public final class PickerBuilder {

    /**
     * Gives the target Activity and optional Fragment only when start() runs, not when the builder
     * is created.
     */
    private final PickerLauncher launcher;
    /**
     * Every setter writes into this one spec and returns the same builder, so calls can be chained
     * in any order before start().
     */
    private final SelectionSpec selectionSpec;

    PickerBuilder(PickerLauncher launcher, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.launcher = launcher;
        selectionSpec = SelectionSpec.getCleanInstance();
        // The MIME types and exclusivity flag come from PickerLauncher; orientation is fixed to -1
        // here and no setter changes it.
        selectionSpec.mimeTypeSet = mimeTypes;
        selectionSpec.mediaTypeExclusive = mediaTypeExclusive;
        selectionSpec.orientation = -1;
    }

    /**
     * 将过滤器添加到全局 [SelectionSpec].
     */
    public PickerBuilder addFilter(Filter filter) {
        // The list is created lazily, before the null check, so a rejected null filter still
        // leaves an empty list in the spec.
        if (selectionSpec.filters == null) {
            selectionSpec.filters = new ArrayList<>();
        }
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        selectionSpec.filters.add(filter);
        return this;
    }

    /**
     * 设置是否可计数.
     *
     */
    public PickerBuilder setCountable(boolean countable) {
        selectionSpec.countable = countable;
        return this;
    }

    /**
     * Start to select media and wait for result.
     *
     */
    public void start(int requestCode) {
        // The launcher holds only weak references, so the Activity may already be gone; in that
        // case start() returns without launching anything and without an error.
        final Activity activity = launcher.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = launcher.getFragment();
        // When a Fragment is present the result goes to the Fragment's onActivityResult; otherwise
        // it goes to the Activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 设置用于加载媒体的自定义 [ImageEngine].
     *
     * @param imageEngine for image loading
     * @return [PickerBuilder] for fluent API.
     */
    public PickerBuilder setImageEngine(ImageEngine imageEngine) {
        selectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Provide a theme resource id.
     *
     */
    public PickerBuilder setThemeId(int theme) {
        selectionSpec.themeId = theme;
        return this;
    }

    /**
     * Maximum selectable count.
     *
     */
    public PickerBuilder setMaxSelectable(int maxSelectableImage, int maxSelectableVideo) {
        // Both limits must be at least one: (9, 1) is accepted, while (9, 0) throws. The overall
        // maxSelectable is set to -1 next to the two per-type limits.
        if (maxSelectableImage < 1 || maxSelectableVideo < 1) {
            throw new IllegalArgumentException("max selectable must be greater than or equal to one");
        }
        selectionSpec.maxSelectable = -1;
        selectionSpec.maxImageSelectable = maxSelectableImage;
        selectionSpec.maxVideoSelectable = maxSelectableVideo;
        return this;
    }

    /**
     * Mode: whether select only one image.
     */
    public PickerBuilder setSingleSelection(boolean singleSelection) {
        selectionSpec.showSingleMediaType = singleSelection;
        return this;
    }

    /**
     * 是否启用图片捕获.
     */
    public PickerBuilder setCaptureEnabled(boolean captureEnabled) {
        selectionSpec.capture = captureEnabled;
        return this;
    }

    /**
     * Set item span count in the media grid.
     *
     */
    public PickerBuilder setSpanCount(int spanCount) {
        selectionSpec.spanCount = spanCount;
        return this;
    }
}
