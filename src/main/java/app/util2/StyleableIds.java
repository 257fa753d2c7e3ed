/*
 * Re-exports the CropView styleable array from R under a shorter name, together with its attribute
 * indices.
 */
package app.util2;

import com.gaib.driving.R;

/**
 * The crop view's styleable attributes and the indices into them.
 */
public final class StyleableIds {

    /**
     * This is the array to pass to obtainStyledAttributes, and each index below selects one
     * attribute's value in the TypedArray that call returns.
     */
    public static final int[] cropAttrs = R.styleable.CropView;

    /**
     * Each of these is a position within cropAttrs, not a resource id. It only means something for
     * a TypedArray obtained with that same array.
     */
    public static final int maxScale = R.styleable.CropView_crop_maxScale;
    public static final int zoomEnabled = R.styleable.CropView_crop_zoomEnabled;
    public static final int panEnabled = R.styleable.CropView_crop_panEnabled;
    public static final int scaleType = R.styleable.CropView_crop_scaleType;
    public static final int minWidth = R.styleable.CropView_crop_minWidth;
    public static final int minHeight = R.styleable.CropView_crop_minHeight;
    public static final int aspectRatioX = R.styleable.CropView_crop_aspectRatioX;
    public static final int aspectRatioY = R.styleable.CropView_crop_aspectRatioY;
    public static final int overlayAlpha = R.styleable.CropView_crop_overlayAlpha;
    public static final int frameColor = R.styleable.CropView_crop_frameColor;
    public static final int frameWidth = R.styleable.CropView_crop_frameWidth;
    public static final int handleColor = R.styleable.CropView_crop_handleColor;
    public static final int handleWidth = R.styleable.CropView_crop_handleWidth;
    public static final int cornerColor = R.styleable.CropView_crop_cornerColor;
    public static final int cornerWidth = R.styleable.CropView_crop_cornerWidth;
    public static final int cropCircle = R.styleable.CropView_crop_circle;
    public static final int overlayColor = R.styleable.CropView_crop_overlayColor;
    public static final int cropShape = R.styleable.CropView_crop_shape;
    public static final int showGuides = R.styleable.CropView_crop_showGuides;
}
