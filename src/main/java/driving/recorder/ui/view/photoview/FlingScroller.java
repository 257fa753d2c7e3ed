/*
 * Wraps a fling animator behind one interface, so callers can start a fling, poll its position
 * each frame and stop it without knowing which platform class runs it. create returns the
 * OverScroller-backed version on API 9 and later, and the Scroller-backed one otherwise. Callers
 * must call isScrolling before reading getCurrentX or getCurrentY, because that call advances the
 * animation and refreshes the current position.
 */
package driving.recorder.ui.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

abstract class FlingScroller {

    private static class ScrollerImpl extends FlingScroller {
        private Scroller scroller;

        public ScrollerImpl(Context context) {
            this.scroller = new Scroller(context);
        }

        @Override
        public boolean isScrolling() {
            // computeScrollOffset advances the animation to the current time and returns false
            // once the fling has finished.
            return this.scroller.computeScrollOffset();
        }

        // Scroller has no overscroll support, so overX and overY are ignored.
        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public void forceFinished(boolean reset) {
            this.scroller.forceFinished(reset);
        }

        @Override
        public int getCurrentX() {
            return this.scroller.getCurrX();
        }

        @Override
        public int getCurrentY() {
            return this.scroller.getCurrY();
        }
    }

    @TargetApi(9)
    private static class OverScrollerImpl extends FlingScroller {
        private OverScroller scroller;

        public OverScrollerImpl(Context context) {
            this.scroller = new OverScroller(context);
        }

        @Override
        public boolean isScrolling() {
            return this.scroller.computeScrollOffset();
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            // overX and overY let the content travel past the bounds by that many pixels before it
            // springs back.
            this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }

        @Override
        public void forceFinished(boolean reset) {
            this.scroller.forceFinished(reset);
        }

        @Override
        public int getCurrentX() {
            return this.scroller.getCurrX();
        }

        @Override
        public int getCurrentY() {
            return this.scroller.getCurrY();
        }
    }

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean reset);

    public abstract int getCurrentX();

    public abstract int getCurrentY();

    public abstract boolean isScrolling();

    public static FlingScroller create(Context context) {
        // Example: on API 8 the plain Scroller is chosen and any overscroll distance is dropped.
        if (Build.VERSION.SDK_INT >= 9) {
            return new OverScrollerImpl(context);
        }
        return new ScrollerImpl(context);
    }
}
