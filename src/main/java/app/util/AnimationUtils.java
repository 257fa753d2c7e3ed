/*
 * Animation helpers in Kotlin companion style: the static field companion carries the methods, and
 * durations are stored in milliseconds as static fields. animateAlpha and animateTranslationY
 * build an ObjectAnimator and start it at once. createScaleAnimator returns an AnimatorSet that
 * has not been started, which the caller must start. When no duration is given, each path falls
 * back to getDefaultDuration, which returns shortDuration (200 ms).
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnimationUtils {

    public static final Companion companion = new Companion(null);

    /**
     * Durations are in milliseconds, the unit ObjectAnimator.setDuration expects.
     */
    private static long mediumDuration = 500;

    /**
     * This is the value getDefaultDuration returns, so changing it changes every animation that is
     * called without an explicit duration.
     */
    private static long shortDuration = 200;

    private static long longDuration = 800;

    public final static long getShortDuration() {
        return shortDuration;
    }

    public final static class Companion extends Object {

        private Companion() {
        }

        /**
         * Takes a marker that it ignores; this is the only accessible constructor, and the
         * companion field passes null to it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public void animateAlpha(View target, float start, float end, long... durations) {
            // Fails fast if the varargs array itself is null; an empty array is allowed.
            Intrinsics.checkNotNullParameter(durations, "durations");

            // Only the first duration is used. animateAlpha(v, 0f, 1f) runs for 200 ms, and
            // animateAlpha(v, 0f, 1f, 300, 900) runs for 300 ms with 900 ignored.
            long value = durations.length == 0 ? getDefaultDuration() : durations[0];
            ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", start, end);
            anim.setDuration(value);
            anim.start();
        }

        /**
         * Default duration for all animation
         */
        public long getDefaultDuration() {
            return getShortDuration();
        }

        /**
         * Create a scale animator.
         */
        public Animator createScaleAnimator(View target, float start, float end, long duration, ValueAnimator.AnimatorUpdateListener... listeners) {
            Intrinsics.checkNotNullParameter(listeners, "listeners");

            ObjectAnimator text_scaleX = ObjectAnimator.ofFloat(target, "scaleX", start, end);
            ObjectAnimator text_scaleY = ObjectAnimator.ofFloat(target, "scaleY", start, end);
            // Each listener is added to both the X and Y animators, so it receives update
            // callbacks from both on every frame.
            for (ValueAnimator.AnimatorUpdateListener listener : listeners) {
                text_scaleX.addUpdateListener(listener);
                text_scaleY.addUpdateListener(listener);
            }

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(text_scaleX, text_scaleY);
            animatorSet.setInterpolator(new LinearInterpolator());
            // Duration and interpolator set on the AnimatorSet apply to both children; the set is
            // returned unstarted.
            animatorSet.setDuration(duration);
            return animatorSet;
        }

        public void animateTranslationY(View target, float start, float end, Long duration, TimeInterpolator interpolator) {
            ObjectAnimator textViewTranslationY = ObjectAnimator.ofFloat(target, "translationY", start, end)
                .setDuration(duration != null ? duration : getDefaultDuration());

            Intrinsics.checkNotNullExpressionValue(textViewTranslationY, "ofFloat(target, TRANSLAT\u2026ANIMATION_DURATION_SHORT)");

            // Per ValueAnimator, a null interpolator results in linear interpolation.
            textViewTranslationY.setInterpolator(interpolator);
            textViewTranslationY.start();
        }

    }

}
