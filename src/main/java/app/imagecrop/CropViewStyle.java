/*
 * Holds the look of the crop overlay (frame, handle and corner colours and widths, overlay colour
 * and alpha, minimum size, aspect ratio, guide and circle flags) and the painter for the crop
 * shape. createDefault reads colours and dimensions from resources and fixes the rest.
 * fromAttributes starts from that default and overrides values present in XML. The OverlayConfig
 * methods expose the same fields under overlay names: frame maps to border, handle to grid,
 * showGuides to the grid switch and cropCircle to the bounds rectangle. Registered CropListener
 * objects are refreshed through notifyListeners.
 */
package app.imagecrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.shape.frame.BasePainter;
import app.shape.frame.OvalClipPainter;
import app.shape.frame.RectPainter;
import app.util2.AspectRatio;
import app.util2.DimenIds;
import app.util2.ResourceIds;
import app.util2.StyleableIds;
import app.overlay.OverlayConfig;

import resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class CropViewStyle implements OverlayConfig {
    private AspectRatio aspectRatio;

    private int frameColor;
    private int frameWidth;
    private int handleColor;
    private int handleWidth;
    private int cornerColor;
    private int cornerWidth;
    private int minWidth;
    private int minHeight;
    private float overlayAlpha;
    private int overlayColor;
    private boolean showGuides;

    /**
     * Registered listeners. setEditListener removes the outgoing painter from this list.
     */
    private List<CropListener> listeners;
    /**
     * Scratch snapshot used only inside notifyListeners and empty between calls.
     */
    private List<CropListener> pendingListeners;

    /**
     * The crop-shape painter. setEditListener replaces it and drops the old one from listeners,
     * but does not add the new one.
     */
    private BasePainter editListener;
    private boolean cropCircle;

    public static CropViewStyle fromAttributes(Context context, AttributeSet attrs) {
        final CropViewStyle style = createDefault(context);
        if (attrs == null) {
            // No attributes given, return default style
            return style;
        }

        final TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.cropAttrs);
        try {
            // Dimensions go through getDimensionPixelSize, so XML values arrive as whole pixels,
            // and each fallback is the createDefault value.
            style.setMinWidth(arr.getDimensionPixelSize(StyleableIds.minWidth, style.getMinWidth()));
            style.setMinHeight(arr.getDimensionPixelSize(StyleableIds.minHeight, style.getMinHeight()));

            // A missing X or Y keeps the default's value, so a layout that sets only X=4 ends up
            // with 4:1 and one that sets neither keeps 2:1.
            style.setAspectRatio(new AspectRatio(
                    arr.getInteger(StyleableIds.aspectRatioX, style.getAspectRatio().getWidth()),
                    arr.getInteger(StyleableIds.aspectRatioY, style.getAspectRatio().getHeight()))
            );

            style.setOverlayAlpha(arr.getFloat(StyleableIds.overlayAlpha, style.getOverlayAlpha()));

            // Frame
            style.setFrameColor(arr.getColor(StyleableIds.frameColor, style.getFrameColor()));
            style.setFrameWidth(arr.getDimensionPixelSize(StyleableIds.frameWidth, style.getFrameWidth()));

            // Handle
            style.setHandleColor(arr.getColor(StyleableIds.handleColor, style.getHandleColor()));
            style.setHandleWidth(arr.getDimensionPixelSize(StyleableIds.handleWidth, style.getHandleWidth()));

            // Corner
            style.setCornerColor(arr.getColor(StyleableIds.cornerColor, style.getCornerColor()));
            style.setCornerWidth(arr.getDimensionPixelSize(StyleableIds.cornerWidth, style.getCornerWidth()));

            // cropCircle is independent of cropShape. It only drives shouldDrawBoundsRect and
            // defaults to true.
            style.setCropCircle(arr.getBoolean(StyleableIds.cropCircle, style.isCropCircle()));
            style.setOverlayColor(arr.getColor(StyleableIds.overlayColor, style.getOverlayColor()));

            // Edit listener (default is rectangle).
            int cropShape = arr.getInt(StyleableIds.cropShape, 0);
            // 0 and a missing attribute select RectPainter, and every other value selects
            // OvalClipPainter. Either way, the default RectPainter from createDefault is replaced
            // and removed from listeners.
            if (cropShape == 0) {
                style.setEditListener(new RectPainter(style));
            } else {
                style.setEditListener(new OvalClipPainter(style));
            }

            style.setShowGuides(arr.getBoolean(StyleableIds.showGuides, style.isShowGuides()));

        } finally {
            // Recycled in finally so the TypedArray is released even when a read throws.
            arr.recycle();
        }

        return style;
    }

    public CropViewStyle setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        return this;
    }

    public CropViewStyle setCornerWidth(int cornerWidth) {
        this.cornerWidth = cornerWidth;
        return this;
    }

    public CropViewStyle setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public CropViewStyle setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public CropViewStyle setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public CropViewStyle setCropCircle(boolean cropCircle) {
        this.cropCircle = cropCircle;
        return this;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public static CropViewStyle createDefault(Context context) {
        final ResourceHelper resources = new ResourceHelper(context);
        // Each setter returns this, which lets the defaults chain.
        CropViewStyle style = new CropViewStyle()
                .setFrameColor(resources.getColor(ResourceIds.frameColor))
                .setHandleColor(resources.getColor(ResourceIds.handleColor))
                .setCornerColor(resources.getColor(ResourceIds.cornerColor))
                .setOverlayColor(resources.getColor(ResourceIds.overlayColor))
                .setFrameWidth(resources.getDimension(DimenIds.frameWidth))
                .setHandleWidth(resources.getDimension(DimenIds.handleWidth))
                .setOverlayAlpha(0.8f)
                .setCornerWidth(resources.getDimension(DimenIds.cornerWidth))
                .setMinWidth(resources.getDimension(DimenIds.minWidth))
                .setMinHeight(resources.getDimension(DimenIds.minHeight))
                .setAspectRatio(new AspectRatio(2, 1))
                .setCropCircle(true)
                .setShowGuides(true);

        // Set after the chain because RectPainter takes the style variable, which exists only once
        // the chain returns.
        style.setEditListener(new RectPainter(style));
        return style;
    }

    public CropViewStyle() {
        listeners = new ArrayList<>();
        pendingListeners = new ArrayList<>();
    }

    public void addListener(CropListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        // Copy elements to pending listeners
        // in case original modified during iteration.
        pendingListeners.addAll(listeners);
        // Iterating the snapshot means a listener removed during refresh is still refreshed this
        // round, and one added during refresh waits for the next call.
        for (CropListener listener : pendingListeners) {
            listener.refresh();
        }

        // Clearing leaves the snapshot empty for the next call.
        pendingListeners.clear();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getHandleColor() {
        return handleColor;
    }

    public int getHandleWidth() {
        return handleWidth;
    }

    public float getOverlayAlpha() {
        return overlayAlpha;
    }

    public BasePainter getEditListener() {
        return editListener;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public int getCornerWidth() {
        return cornerWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public boolean isShowGuides() {
        return showGuides;
    }

    @Override
    public int getBorderColor() {
        return frameColor;
    }

    @Override
    public int getBorderStrokeWidth() {
        return frameWidth;
    }

    @Override
    public int getCornerStrokeWidth() {
        return cornerWidth;
    }

    @Override
    public int getGridColor() {
        return handleColor;
    }

    @Override
    public int getGridStrokeWidth() {
        return handleWidth;
    }

    @Override
    public boolean shouldDrawGrid() {
        return showGuides;
    }

    @Override
    public boolean shouldDrawBoundsRect() {
        // Reports cropCircle, so with the default of true the bounds rectangle is drawn.
        return cropCircle;
    }

    public void removeListener(CropListener listener) {
        // List.remove drops only the first matching entry and does nothing when the listener is
        // absent.
        listeners.remove(listener);
    }

    public CropViewStyle setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropViewStyle setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        return this;
    }

    public CropViewStyle setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
        return this;
    }

    public CropViewStyle setHandleColor(int handleColor) {
        this.handleColor = handleColor;
        return this;
    }

    public CropViewStyle setHandleWidth(int handleWidth) {
        this.handleWidth = handleWidth;
        return this;
    }

    public CropViewStyle setOverlayAlpha(float overlayAlpha) {
        this.overlayAlpha = overlayAlpha;
        return this;
    }

    public CropViewStyle setEditListener(BasePainter newListener) {
        // Null on the first call, so nothing is removed then.
        if (editListener != null) {
            // Remove old listener
            removeListener(editListener);
        }

        editListener = newListener;
        return this;
    }

    public CropViewStyle setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
        return this;
    }
}
