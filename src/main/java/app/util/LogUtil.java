package app.util;

import android.util.Log;

import lc.k_2;

public final class LogUtil {
    public static final Printer shared = new Printer(null);

    public static final class Printer {
        public Printer(final lc.g_2 marker) {
            this();
        }

        // Falls back to the "LogUtil" tag when bit 0 of mask is set.
        public static void debugDefault(final Printer printer, final String tag, final String msg, final int mask, final Object unused) {
            printer.debug((mask & 1) != 0 ? "LogUtil" : tag, msg);
        }

        public final void debug(final String s, final String s2) {
            k_2.e(s, "tag");
            k_2.e(s2, "msg");
            Log.d(s, s2);
        }

        public final void error(final String s, final String s2) {
            k_2.e(s, "tag");
            k_2.e(s2, "msg");
            Log.e(s, s2);
        }

        private Printer() {
        }
    }
}
