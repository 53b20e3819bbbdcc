package com.yy.hiidostatis.defs.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: forwards activity resume and pause to the SDK once registered.
 * It records nothing remote.
 */
public class ActivityLifecycleController {
    public interface ActivityLifecycleCallback {
        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);
    }

    private volatile boolean registered;

    public boolean isRegister() {
        return registered;
    }

    /** Registers once; false stays when the context gives no Application. */
    public synchronized void registerActivityLifecycleCallbacks(Context context, final ActivityLifecycleCallback callback) {
        if (registered || context == null || callback == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            return;
        }
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callback.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callback.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        registered = true;
    }
}
