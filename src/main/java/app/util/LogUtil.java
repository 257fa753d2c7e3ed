/*
 * Routes debug and error messages to android.util.Log through one shared Printer. A null tag or
 * message throws through the Kotlin null checks before anything is logged.
 */
package app.util;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LogUtil {
    public static final Printer shared = new Printer();

    public static final class Printer {
        public final void debug(final String tag, final String msg) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            Log.d(tag, msg);
        }

        public final void error(final String tag, final String msg) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            Log.e(tag, msg);
        }

        private Printer() {
        }
    }
}
