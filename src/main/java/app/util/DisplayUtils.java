/*
 * Converts density-independent pixels to physical pixels using the display metrics of the given
 * context's resources.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DisplayUtils {
    public static final Companion companion = new Companion(null);

    public final static class Companion extends Object {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public float dpToPx(Context context, float dp) {
            Intrinsics.checkNotNullParameter(context, "context");

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, 16 dp on a display with density 2.0 gives 32.0 px; the result is a
            // float and is not rounded.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }

    }

}
