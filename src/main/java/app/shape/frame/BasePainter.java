/*
 * Base for frame overlays: draw clears the frame area, can add a grid of thirds, then strokes the
 * border. Subclasses supply the shape for the fill and the stroke, and a matching BitmapFilter.
 * Paint colours and widths come from OverlayConfig and are read again each time refresh is called
 * as a config listener.
 */
package app.shape.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.overlay.ConfigChangeListener;
import app.overlay.OverlayConfig;

public abstract class BasePainter implements ConfigChangeListener {

    protected OverlayConfig config;

    /**
     * The CLEAR transfer mode makes every pixel it covers fully transparent, so drawFill cuts the
     * frame out of whatever was drawn below it.
     */
    private Paint clearPaint;
    private Paint strokePaint;
    private Paint touchPaint;
    private Paint linePaint;

    public BasePainter(OverlayConfig config) {
        this.config = config;

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        // Copies the stroke style and square cap; applyConfig then gives this paint the border
        // colour and width.
        touchPaint = new Paint(strokePaint);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        applyConfig();
    }

    private void applyConfig() {
        linePaint.setStrokeWidth(config.getCornerStrokeWidth());
        linePaint.setColor(config.getCornerColor());

        strokePaint.setColor(config.getGridColor());
        strokePaint.setStrokeWidth(config.getGridStrokeWidth());

        touchPaint.setColor(config.getBorderColor());
        touchPaint.setStrokeWidth(config.getBorderStrokeWidth());
    }

    protected abstract void drawFill(Canvas canvas, RectF rect, Paint fillPaint);

    protected abstract void drawStroke(Canvas canvas, RectF rect, Paint fillPaint);

    public abstract BitmapFilter createFilter();

    @Override
    public void refresh() {
        applyConfig();
    }

    public final void draw(Canvas canvas, RectF rect) {
        // The order matters: clearing afterwards would erase the grid lines, and the border is
        // drawn last so it stays on top.
        drawFill(canvas, rect, clearPaint);
        if (config.shouldDrawGrid()) drawGrid(canvas, rect, strokePaint);
        drawStroke(canvas, rect, touchPaint);
    }

    /**
     * Draws an L shape from (startX, startY); a negative width or height points that arm left or
     * up.
     */
    public void drawCorner(Canvas canvas, float startX, float startY, float width, float height) {
        canvas.drawLine(startX, startY, startX + width, startY, linePaint);
        canvas.drawLine(startX, startY, startX, startY + height, linePaint);
    }

    // Two vertical and two horizontal lines that split the rect into thirds.
    protected void drawGrid(Canvas canvas, RectF rect, Paint fillPaint) {
        // Each line moves on by a third: for a rect 300 wide at left 0, the vertical lines fall at
        // 99.9 and 199.8.
        float marginHorizontal = rect.width() * 0.333F;
        float marginVertical = rect.height() * 0.333F;
        float left = rect.left;
        float top = rect.top;
        for (int i = 0; i < 2; i++) {
            left += marginHorizontal;
            top += marginVertical;
            canvas.drawLine(left, rect.top, left, rect.bottom, fillPaint);
            canvas.drawLine(rect.left, top, rect.right, top, fillPaint);
        }
    }
}
