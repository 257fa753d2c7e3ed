/*
 * Schedules a runnable for the next display frame. It uses postOnAnimation on API 16 and later,
 * and before that a 16 ms delay, about one frame at 60 fps.
 */
package driving.recorder.ui.view.photoview;

import android.os.Build;
import android.view.View;

class FrameRunner {
    public static void postOnNextFrame(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            PostOnAnimationHelper.post(view, runnable);
        } else {
            view.postDelayed(runnable, 16L);
        }
    }
}
