/*
 * Holds the application context of the activity last passed to register, and getContext returns
 * null until register runs. exit finishes the given activity, if any, and then kills the current
 * process.
 */
package com.ixtalor.sdk.core.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class ApplicationWrapper {

    private static Context context;

    public static void register(Activity activity) { context = activity.getApplicationContext(); }

    public static Context getContext() { return context; }

    public static void exit(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
