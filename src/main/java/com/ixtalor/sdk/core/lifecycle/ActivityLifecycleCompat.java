/*
 * Lets a subclass react only to the destruction of one activity. The constructor registers the
 * instance, every other lifecycle callback does nothing, and onActivityDestroyed forwards to the
 * abstract onDestroy.
 */
package com.ixtalor.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityLifecycleCompat implements Application.ActivityLifecycleCallbacks {

    /**
     * The callbacks are registered on the Activity itself rather than on the Application, so only
     * this activity's events arrive.
     */
    public ActivityLifecycleCompat(Activity activity) {
        activity.registerActivityLifecycleCallbacks(this);
    }

    protected abstract void onDestroy(Activity activity);

    @Override
    public void onActivityDestroyed(Activity activity) {
        onDestroy(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) { }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
