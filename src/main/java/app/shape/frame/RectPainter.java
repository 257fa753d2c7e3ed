/*
 * Rectangular frame: the whole rect is cleared and stroked, and the grid uses the base layout of
 * thirds.
 */
package app.shape.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.overlay.OverlayConfig;

public class RectPainter extends BasePainter {

    public RectPainter(OverlayConfig config) {
        super(config);
    }

    @Override
    protected void drawFill(Canvas canvas, RectF rect, Paint fillPaint) {
        canvas.drawRect(rect, fillPaint);
    }

    @Override
    protected void drawStroke(Canvas canvas, RectF rect, Paint fillPaint) {
        canvas.drawRect(rect, fillPaint);
    }

    @Override
    public BitmapFilter createFilter() {
        // A rectangular frame covers the whole bitmap, so this filter returns the bitmap
        // unchanged.
        return new IdentityFilter();
    }

    private static class IdentityFilter implements BitmapFilter {

        @Override
        public Bitmap apply(Bitmap bitmap) {
            return bitmap;
        }
    }
}
