package app.util;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LogUtil {
    public static final Printer shared = new Printer(null);
    public static final Printer Companion = shared;
    public static final Printer INSTANCE = shared;

    public static void debug(final String tag, final String msg) {
        shared.debug(tag, msg);
    }

    public static void error(final String tag, final String msg) {
        shared.error(tag, msg);
    }

    public static final class Printer {
        public Printer(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        // Falls back to the "LogUtil" tag when bit 0 of mask is set.
        public static void debugDefault(final Printer printer, final String tag, final String msg, final int mask, final Object unused) {
            printer.debug((mask & 1) != 0 ? "LogUtil" : tag, msg);
        }

        public static void debug(final Printer printer, final String tag, final String msg, final int mask, final Object unused) {
            debugDefault(printer, tag, msg, mask, unused);
        }

        public static void log$default(final Printer printer, final String tag, final String msg, final int mask, final Object unused) {
            debugDefault(printer, tag, msg, mask, unused);
        }

        public final void log(final String tag, final String msg) {
            debug(tag, msg);
        }

        public final void debug(final String s, final String s2) {
            Intrinsics.checkNotNullParameter(s, "tag");
            Intrinsics.checkNotNullParameter(s2, "msg");
            Log.d(s, s2);
        }

        public final void error(final String s, final String s2) {
            Intrinsics.checkNotNullParameter(s, "tag");
            Intrinsics.checkNotNullParameter(s2, "msg");
            Log.e(s, s2);
        }

        private Printer() {
        }
    }
}
