/*
 * Counts started activities in one static field: each start adds one and each stop takes one away.
 * isForeground reads that count, which only moves once the object is registered as lifecycle
 * callbacks.
 */
package com.fenralia.app.appfactory.dexapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Follows whether the app is in the foreground: it is while any of its activities is started. */
public class ActivityLifeRecycle implements Application.ActivityLifecycleCallbacks {
    private static int started;

    public static boolean isForeground() {
        // Counting starts rather than resumes keeps this true while switching between two
        // activities, because the next one starts before the last one stops.
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
