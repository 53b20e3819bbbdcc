/*
 * Tracks one process-wide current Activity. After init registers lifecycle callbacks on the
 * Application, each created or resumed activity becomes current. A destroyed activity clears the
 * slot only when it is still the current one, so destroying a background activity leaves the
 * foreground reference in place. Other code reads the result through getCurrentActivity.
 */
package com.yy.mobile.util.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

public enum YYActivityManager {
    /**
     * The enum constant serves as the sole shared instance, and all its state lives in mActivity.
     */
    INSTANCE;

    /**
     * Holds a strong reference until the activity is destroyed or replaced; pausing or stopping
     * does not clear it.
     */
    private Activity mActivity;

    public static final String TAG="YYActivityManager";

    public static final String TAG_LOG = "BaseActivity";

    private boolean isCurrentActivity(Activity activity){
        return activity == getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        if (mActivity == null) {
            return null;
        }

        return mActivity;
    }

    /**
     * Must be called with the Application before getCurrentActivity reports anything, and each
     * call registers one more set of callbacks.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MLog.info(TAG_LOG, "activity onCreate: %s", activity);

                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MLog.info(TAG_LOG, "activity onResume: %s", activity);

                setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MLog.info(TAG_LOG, "activity onPause: %s", activity);

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MLog.info(TAG_LOG, "activity onDestroy: %s", activity);

                if (isCurrentActivity(activity)) {
                    setCurrentActivity(null);
                }
            }
        });
    }

    public void setCurrentActivity(Activity activity) {
        MLog.info("YYActivityManager","set current activity: %s",activity);
        if (activity == null) {
            mActivity = null;
        } else if (mActivity == null || mActivity != activity) {
            mActivity = activity;
        }
    }


}
