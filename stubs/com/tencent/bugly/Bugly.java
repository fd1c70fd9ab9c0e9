/*
 * Stand-in for Tencent Bugly's crash report SDK (com.tencent.bugly:crashreport): the real SDK
 * reads /proc of the process and reports to its servers over the network, which the Robolectric
 * host doesn't have. It records uncaught crashes in the log and sends nothing.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public final class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean debug) {
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("Bugly", "crash in " + thread.getName(), e);
            if (next != null) next.uncaughtException(thread, e);
        });
        if (debug) Log.d("Bugly", "init " + context.getPackageName());
    }
}
