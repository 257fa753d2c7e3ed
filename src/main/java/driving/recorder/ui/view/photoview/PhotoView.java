/*
 * Draws its picture through two matrices combined. baseMatrix fits the picture inside the padded
 * view and is rebuilt whenever the drawable or the frame changes; suppMatrix holds the user's zoom
 * and pan on top of it. Drags, pinches and flings come from TouchGestureHandler, and taps and
 * double taps come from a GestureDetector. Each change to suppMatrix is followed by applyMatrix,
 * which pushes the picture back against the view's edges before setting the image matrix. A fling
 * moves the picture once per frame until its scroller stops or a new touch cancels it.
 */
package driving.recorder.ui.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture in the view and lets the user pinch, drag, fling and
 * double-tap to zoom it. A single tap on the picture reports where it landed, as fractions of
 * the picture's width and height.
 */
public class PhotoView extends ImageView implements TouchGestureHandler.OnGestureListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    /**
     * Scales are read from suppMatrix alone, so 1 means the fitted size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * A scratch array reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private final TouchGestureHandler touchHandler;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    /**
     * Marks the live fling. A FlingRunnable stops once this field no longer points to it.
     */
    private FlingRunnable currentFling;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only with the MATRIX scale type. The super call avoids
        // any override of setScaleType.
        super.setScaleType(ScaleType.MATRIX);
        touchHandler = TouchGestureHandler.create(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // performClick lets a regular click listener fire on a confirmed single tap.
                performClick();
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // The tap becomes a fraction of the shown picture. For example, with left 100
                    // and width 400, a tap at x 300 gives 0.5.
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Double taps cycle the zoom: 1 goes to 1.75, 1.75 goes to 3, and 3 or more goes
                // back to 1.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                // postScale multiplies the current scale, so the ratio is passed. For example,
                // going from 3 to 1 uses a factor of 1/3.
                onScale(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets zoom and pan, because updateBaseMatrix also resets suppMatrix.
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The fit is redone only when the frame really changed. That also drops the user's zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no drawable, the touch is not consumed and passes on to other views.
            return false;
        }
        // A new finger stops any running fling. Clearing currentFling also makes the runnable stop
        // at its next run.
        if (event.getAction() == MotionEvent.ACTION_DOWN && currentFling != null) {
            currentFling.scroller.forceFinished(true);
            currentFling = null;
        }
        touchHandler.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A pinch may go as low as half the fitted size. Releasing below 1 springs back to 1
        // around the picture's centre.
        if (event.getAction() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
            RectF rect = getDisplayRect();
            onScale(MIN_SCALE / getScale(), rect.centerX(), rect.centerY());
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags are ignored during a pinch so the pan does not fight the scaling focus.
        if (touchHandler.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        // While zoomed in, the parent is asked not to intercept touches. At fitted size it may
        // intercept, so its own swipes still work.
        getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // Replacing currentFling makes any older runnable stop at its next frame.
        currentFling = new FlingRunnable(rect, (int) velocityX, (int) velocityY);
        FrameRunner.postOnNextFrame(this, currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The picture only grows while below MAX_SCALE and only shrinks while above half of
        // MIN_SCALE. At 3.0 a pinch outward is ignored, but a pinch inward still applies.
        if ((scale < MAX_SCALE || scaleFactor < 1.0f) && (scale > MIN_SCALE / 2 || scaleFactor > 1.0f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix only ever gets uniform scales and translations, so its X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Returns the shared displayRect, which the next call overwrites. As a side effect it leaves
     * drawMatrix holding base then supp, which applyMatrix hands to setImageMatrix.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // If the view is not laid out yet, or the drawable reports no intrinsic size, baseMatrix
        // stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio and centres the whole picture. For example, 2000x1000
            // in a 1000x1000 view scales by 0.5 and sits 250 from the top.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the picture against the view's edges (centred where it is smaller) and draws it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            suppMatrix.postTranslate(edgeShift(rect.left, rect.right, viewWidth), edgeShift(rect.top, rect.bottom, viewHeight));
            // Runs again after the correction so drawMatrix includes it.
            getDisplayRect();
        }
        setImageMatrix(rect == null ? baseMatrix : drawMatrix);
    }

    /**
     * Returns the shift along one axis. A picture no larger than the view is centred: size 1000
     * with start 100 and end 600 gives 150, so the picture lands at 250 to 750. A larger picture
     * is pulled back so that no gap shows at either edge.
     */
    private static float edgeShift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private class FlingRunnable implements Runnable {
        final FlingScroller scroller = FlingScroller.create(getContext());
        private int currentX;
        private int currentY;

        FlingRunnable(RectF rect, int velocityX, int velocityY) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Scroll coordinates are the negative of the picture's offset, so a left edge at -120
            // means a scroll of 120.
            currentX = Math.round(-rect.left);
            currentY = Math.round(-rect.top);
            // The scroll range runs from 0 to the overflow, so an axis where the picture fits the
            // view cannot move.
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            scroller.fling(currentX, currentY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
        }

        @Override
        public void run() {
            if (currentFling == this && scroller.isScrolling()) {
                int newX = scroller.getCurrentX();
                int newY = scroller.getCurrentY();
                // The picture moves opposite to the scroll change. For example, going from 100 to
                // 130 translates it by -30.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                applyMatrix();
                currentX = newX;
                currentY = newY;
                // The runnable posts itself again for each frame until the check above fails.
                FrameRunner.postOnNextFrame(PhotoView.this, this);
            }
        }
    }
}
