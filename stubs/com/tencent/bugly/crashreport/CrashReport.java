package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-reporting SDK, which reports to its own servers: it does nothing, so
 * the app starts and nothing is sent anywhere.
 */
public final class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
