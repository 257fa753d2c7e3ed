/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one OnGestureListener.
 * create picks a handler by API level: below 5 a single-pointer version, below 8 one that follows
 * a chosen pointer across multi-touch, and otherwise one that also runs a ScaleGestureDetector.
 * The three form an inheritance chain, and each level does its own work and then delegates to the
 * simpler logic. The multi-touch level only changes which pointer getPointerX and getPointerY
 * read.
 */
package driving.recorder.ui.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

abstract class TouchGestureHandler {

    /**
     * onFling receives the lift position and the velocities in pixels per second, with signs
     * flipped from the finger's motion. onScale receives the per-event scale ratio and its focus
     * point.
     */
    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    OnGestureListener listener;

    public abstract boolean isScaling();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);

    public static TouchGestureHandler create(Context context, OnGestureListener listener) {
        TouchGestureHandler touchGestureHandler;
        if (Build.VERSION.SDK_INT < 5) {
            touchGestureHandler = new SingleTouchGestureHandler(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            touchGestureHandler = new MultiTouchGestureHandler(context);
        } else {
            touchGestureHandler = new ScaleGestureHandler(context);
        }
        // Every subclass reads this shared field, and none of them sets it in its constructor.
        touchGestureHandler.listener = listener;
        return touchGestureHandler;
    }

    @TargetApi(8)
    private static class ScaleGestureHandler extends MultiTouchGestureHandler {
        private final ScaleGestureDetector scaleDetector;
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true accepts every pinch, so onScale fires for all of them.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous event, so 1.05 means 5 percent
                // larger than last time.
                ScaleGestureHandler.this.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        };

        public ScaleGestureHandler(Context context) {
            super(context);
            this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
        }

        @Override
        public boolean isScaling() {
            return this.scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event goes to the scale detector first and then to the drag and fling logic,
            // so a pinch also produces drag callbacks for the tracked pointer.
            this.scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }

    @TargetApi(5)
    private static class MultiTouchGestureHandler extends SingleTouchGestureHandler {
        /**
         * Id of the pointer whose coordinates drive drags, or -1 when no gesture is active;
         * activePointerIndex is that pointer's index in the current event.
         */
        private int activePointerId;
        private int activePointerIndex;

        public MultiTouchGestureHandler(Context context) {
            super(context);
            this.activePointerId = -1;
            this.activePointerIndex = 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Masking strips the pointer index bits, so secondary-pointer events match their
            // cases.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When the active pointer goes up, continue tracking with the other one.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // The index comes from bits 8 to 15 of the action: for 0x0106 (pointer up at
                    // index 1), (0x0106 & 0xff00) >> 8 = 1.
                    if (event.getPointerId(pointerIndex) == this.activePointerId) {
                        // Only the first two pointers are considered: lifting index 0 switches to
                        // index 1, and lifting any other index switches to 0.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.activePointerId = event.getPointerId(newPointerIndex);
                        // Resetting the last focus to the new pointer's position keeps the next
                        // move's delta from jumping by the distance between the fingers.
                        this.lastFocusX = event.getX(newPointerIndex);
                        this.lastFocusY = event.getY(newPointerIndex);
                        break;
                    }
                    break;
            }
            // With no active pointer, id 0 is looked up; findPointerIndex returns -1 when the id
            // is absent from this event.
            int i = this.activePointerId;
            if (i == -1) {
                i = 0;
            }
            this.activePointerIndex = event.findPointerIndex(i);
            return super.onTouchEvent(event);
        }

        @Override
        float getPointerX(MotionEvent event) {
            // An invalid index makes getX throw, and the catch falls back to the first pointer's
            // x.
            try {
                return event.getX(this.activePointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        float getPointerY(MotionEvent event) {
            try {
                return event.getY(this.activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }
    }

    private static class SingleTouchGestureHandler extends TouchGestureHandler {
        float lastFocusX;
        float lastFocusY;
        /**
         * Both values come from ViewConfiguration scaled for the device. The fling minimum is
         * compared with velocities in pixels per second, and the slop with pixel distances.
         */
        final float minFlingVelocity;
        final float touchSlop;
        private VelocityTracker velocityTracker;
        /**
         * Set once the finger has moved at least touchSlop from the down point; until then, moves
         * produce no drag.
         */
        private boolean isDragging;

        public SingleTouchGestureHandler(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            this.touchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean isScaling() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // The raw action is compared, so secondary-pointer events, which carry index bits,
            // fall to default. Every branch returns true.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new tracker is obtained for each gesture and recycled on up or cancel.
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(event);
                    this.lastFocusX = getPointerX(event);
                    this.lastFocusY = getPointerY(event);
                    this.isDragging = false;
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap that never passed the slop skips the fling check.
                    if (this.isDragging && this.velocityTracker != null) {
                        this.lastFocusX = getPointerX(event);
                        this.lastFocusY = getPointerY(event);
                        this.velocityTracker.addMovement(event);
                        // Units of 1000 give pixels per second. Example: vX -1200 and vY 300 with
                        // a minimum of 150 pass the test and report velocities 1200 and -300.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float vX = this.velocityTracker.getXVelocity();
                        float vY = this.velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                            this.listener.onFling(this.lastFocusX, this.lastFocusY, -vX, -vY);
                        }
                    }
                    VelocityTracker velocityTracker = this.velocityTracker;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float x = getPointerX(event);
                    float y = getPointerY(event);
                    // Deltas are measured from the last position that produced a drag, or from the
                    // down point before dragging starts, so the first drag carries the whole slop
                    // distance. Example: with a slop of 8, a move of 6 by 8 gives a distance of
                    // 10, which starts the drag and reports onDrag(6, 8).
                    float dX = x - this.lastFocusX;
                    float dY = y - this.lastFocusY;
                    if (!this.isDragging) {
                        this.isDragging = Math.sqrt(dX * dX + dY * dY) >= this.touchSlop;
                    }
                    if (this.isDragging) {
                        this.listener.onDrag(dX, dY);
                        this.lastFocusX = x;
                        this.lastFocusY = y;
                        // After the down event, velocity is tracked only from moves that counted
                        // as drags.
                        VelocityTracker velocityTracker2 = this.velocityTracker;
                        if (velocityTracker2 != null) {
                            velocityTracker2.addMovement(event);
                            return true;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    VelocityTracker velocityTracker3 = this.velocityTracker;
                    if (velocityTracker3 != null) {
                        velocityTracker3.recycle();
                        this.velocityTracker = null;
                    }
                    return true;
                default:
                    return true;
            }
        }

        float getPointerX(MotionEvent event) {
            return event.getX();
        }

        float getPointerY(MotionEvent event) {
            return event.getY();
        }
    }
}
