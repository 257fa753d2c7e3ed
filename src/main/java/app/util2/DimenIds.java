/*
 * Re-exports from R, under short names, the crop view's default dimension resource ids for frame,
 * handle and corner widths and for minimum size.
 */
package app.util2;

import com.gaib.driving.R;

/**
 * Dimension resource ids of the crop view defaults.
 */
public final class DimenIds {

    public static final int frameWidth = R.dimen.crop_frame_width;

    public static final int handleWidth = R.dimen.crop_handle_width;

    public static final int cornerWidth = R.dimen.crop_corner_width;

    public static final int minWidth = R.dimen.crop_min_width;

    public static final int minHeight = R.dimen.crop_min_height;
}
