/*
 * Runs a runnable on the view's next animation frame through View.postOnAnimation, a method that
 * needs API 16.
 */
package driving.recorder.ui.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class PostOnAnimationHelper {
    public static void post(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
