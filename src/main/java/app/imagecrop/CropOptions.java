/*
 * Holds crop behaviour settings (scale type, pan and zoom switches, scale limits and crop ratio)
 * with chaining setters, plus CropListener objects to refresh after changes. createDefault fills
 * fixed values. fromAttributes starts from those defaults and overrides some of them from XML
 * attributes.
 */
package app.imagecrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util2.StyleableIds;

import java.util.ArrayList;
import java.util.List;

public class CropOptions {

    private ScaleType scaleType;

    private boolean panEnabled;
    private boolean zoomEnabled;
    private float maxScale;
    private float minScale;
    private float cropRatio;

    /**
     * Null entries are never added. Duplicates are, and each copy is refreshed.
     */
    private List<CropListener> listeners;

    public static CropOptions fromAttributes(Context context, AttributeSet attrs) {
        final CropOptions options = createDefault();
        if (attrs == null) {
            return options;
        }

        // Only max scale, zoom, pan and scale type are read from XML. Min scale and crop ratio
        // keep the createDefault values.
        final TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.cropAttrs);
        try {
            options.setMaxScale(arr.getFloat(StyleableIds.maxScale, options.getMaxScale()));
            options.setZoomEnabled(arr.getBoolean(StyleableIds.zoomEnabled, options.isZoomEnabled()));
            options.setPanEnabled(arr.getBoolean(StyleableIds.panEnabled, options.isPanEnabled()));
            // The integer is an ordinal into ScaleType: 0 or absent gives CENTER_INSIDE, 1 gives
            // CENTER_CROP, and any other value throws ArrayIndexOutOfBoundsException.
            options.setScaleType(ScaleType.values()[arr.getInt(StyleableIds.scaleType, 0)]);
        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws.
            arr.recycle();
        }

        return options;
    }

    /**
     * Leaves scaleType null until setScaleType is called, as fromAttributes does when attrs is
     * non-null.
     */
    public static CropOptions createDefault() {
        return new CropOptions()
                .setMaxScale(3.0f)
                .setMinScale(0.7f)
                .setZoomEnabled(true)
                .setPanEnabled(true)
                .setCropRatio(-1);
    }

    public CropOptions() {
        this.listeners = new ArrayList<>();
    }

    public void addListener(CropListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        // Iterates the live list, so a refresh must not add or remove listeners on this object.
        for (CropListener listener : listeners) {
            listener.refresh();
        }
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getCropRatio() {
        return cropRatio;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public CropOptions setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public CropOptions setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
        return this;
    }

    public CropOptions setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public CropOptions setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public CropOptions setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public CropOptions setCropRatio(float cropRatio) {
        this.cropRatio = cropRatio;
        return this;
    }
}
