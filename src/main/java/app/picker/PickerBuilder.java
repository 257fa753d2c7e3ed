package app.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import e9.ImageEngine;
import g9.Filter;
import h9.SelectionSpec;

import java.util.ArrayList;
import java.util.Set;

public final class PickerBuilder {

    private final PickerLauncher launcher;
    private final SelectionSpec selectionSpec;

    PickerBuilder(PickerLauncher launcher, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.launcher = launcher;
        selectionSpec = SelectionSpec.a();
        selectionSpec.a = mimeTypes;
        selectionSpec.b = mediaTypeExclusive;
        selectionSpec.e = -1;
    }

    /**
     * 将过滤器添加到全局 [SelectionSpec].
     */
    public PickerBuilder addFilter(Filter filter) {
        if (selectionSpec.j == null) {
            selectionSpec.j = new ArrayList<>();
        }
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        selectionSpec.j.add(filter);
        return this;
    }

    /**
     * 设置是否可计数.
     *
     */
    public PickerBuilder setCountable(boolean countable) {
        selectionSpec.f = countable;
        return this;
    }

    /**
     * Start to select media and wait for result.
     *
     */
    public void start(int requestCode) {
        final Activity activity = launcher.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = launcher.getFragment();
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
        selectionSpec.p = imageEngine;
        return this;
    }

    /**
     * Provide a theme resource id.
     *
     */
    public PickerBuilder setThemeId(int theme) {
        selectionSpec.u = theme;
        return this;
    }

    /**
     * Maximum selectable count.
     *
     */
    public PickerBuilder setMaxSelectable(int maxSelectableImage, int maxSelectableVideo) {
        if (maxSelectableImage < 1 || maxSelectableVideo < 1) {
            throw new IllegalArgumentException("max selectable must be greater than or equal to one");
        }
        selectionSpec.g = -1;
        selectionSpec.h = maxSelectableImage;
        selectionSpec.i = maxSelectableVideo;
        return this;
    }

    /**
     * Mode: whether select only one image.
     */
    public PickerBuilder setSingleSelection(boolean singleSelection) {
        selectionSpec.s = singleSelection;
        return this;
    }

    /**
     * 是否启用图片捕获.
     */
    public PickerBuilder setCaptureEnabled(boolean captureEnabled) {
        selectionSpec.c = captureEnabled;
        return this;
    }

    /**
     * Set item span count in the media grid.
     *
     */
    public PickerBuilder setSpanCount(int spanCount) {
        selectionSpec.d = spanCount;
        return this;
    }
}
