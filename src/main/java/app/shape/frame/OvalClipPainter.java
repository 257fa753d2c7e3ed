/*
 * Oval frame: the clear, the border and the grid are all kept to the ellipse inscribed in the
 * rect, and the bounding rect can be stroked as well. Its filter cuts a bitmap to the same
 * ellipse.
 */
package app.shape.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.overlay.OverlayConfig;

public class OvalClipPainter extends BasePainter {

    /**
     * Reused for every grid draw; rewind empties it without making a new path.
     */
    private Path clipPath;

    public OvalClipPainter(OverlayConfig config) {
        super(config);
        clipPath = new Path();
    }

    @Override
    protected void drawFill(Canvas canvas, RectF rect, Paint fillPaint) {
        canvas.drawOval(rect, fillPaint);
    }

    @Override
    protected void drawStroke(Canvas canvas, RectF rect, Paint fillPaint) {
        canvas.drawOval(rect, fillPaint);
        if (config.shouldDrawBoundsRect()) {
            canvas.drawRect(rect, fillPaint);
        }
    }

    @Override
    protected void drawGrid(Canvas canvas, RectF rect, Paint fillPaint) {
        clipPath.rewind();
        clipPath.addOval(rect, Path.Direction.CW);
        // save and restore limit the oval clip to the grid, so the border drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.drawGrid(canvas, rect, fillPaint);
        canvas.restore();
    }

    @Override
    public BitmapFilter createFilter() {
        return new OvalMaskFilter();
    }

    private static class OvalMaskFilter implements BitmapFilter {

        // Clears the pixels outside the oval inscribed in the bitmap.
        @Override
        public Bitmap apply(Bitmap bitmap) {
            // The bitmap must be mutable because it is drawn on directly; alpha is turned on so
            // the cleared pixels show as transparent.
            bitmap.setHasAlpha(true);
            Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            RectF previewRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Path clipPath = new Path();
            clipPath.addRect(previewRect, Path.Direction.CW);
            // The rect is added clockwise and the oval counter-clockwise, so under the default
            // winding rule they cancel inside the oval and the path covers only the area outside
            // it.
            clipPath.addOval(previewRect, Path.Direction.CCW);
            new Canvas(bitmap).drawPath(clipPath, clearPaint);
            return bitmap;
        }
    }
}
