/*
 * Stand-in for LeakCanary 1.x (com.squareup.leakcanary:leakcanary-android): the real library
 * installs once per process and throws on a second install, while the Robolectric host creates
 * the Application again for every test. It watches destroyed activities through weak references
 * and logs those still reachable after a collection.
 */
package com.squareup.leakcanary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LeakCanary {

    private LeakCanary() {
    }

    /** The analysis runs in this process here, never in a separate one. */
    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
        final List<WeakReference<Activity>> destroyed = new ArrayList<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                System.gc();
                for (Iterator<WeakReference<Activity>> it = destroyed.iterator(); it.hasNext(); ) {
                    Activity old = it.next().get();
                    if (old == null) it.remove();
                    else Log.w("LeakCanary", "still reachable after destroy: " + old);
                }
                destroyed.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }
}
