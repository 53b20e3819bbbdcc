/*
 * Holds the process-wide Application in a static field and answers app-level questions from it:
 * app name, version and package name, install checks, the channel meta-data value, the current
 * process name, and activity bookkeeping. setApplication must run before any helper that goes
 * through getApplication, which throws IllegalAccessError while the field is null. The activity
 * helpers cast the stored application to BiApplication and delegate to its activity list, so they
 * need that subclass. Package and resource lookup failures are caught and come back as null or
 * false.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.floatwindow.NewFloatWindowActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    /**
     * Set through setApplication and read by every helper here, either directly or through
     * getApplication.
     */
    private static Application application;

    /**
     * Caches the result of findProcessName. It is volatile so the unlocked first check in
     * getProcessName sees a value published by another thread.
     */
    private static volatile String processName;

    private static final Object processNameLock = new Object();

    public static void setApplication(Application application) {
        AppUtils.application = application;
    }

    public static Application getApplication() {
        if (application == null) {
            throw new IllegalAccessError("application context is null !");
        }
        return application;
    }


    /**
     * 获取应用名称
     *
     * @return 应用名
     */
    public static String getAppName() {
        String app_name = null;
        try {
            // Resource lookup failures are caught and leave null. The IllegalAccessError from
            // getApplication is an Error, not an Exception, so it still propagates when no
            // application is set.
            app_name = getApplication().getString(R.string.app_name);
        } catch (Exception e) {

        }
        return app_name;

    }

    /**
     * 获取应用运行的进程名
     */
    private static String findProcessName(Context context) {
        // Scans the running app processes for the entry whose pid equals this process's pid and
        // returns its name. A null or empty list, or no match, gives null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        final Iterator<ActivityManager.RunningAppProcessInfo> i =
                procInfos != null && procInfos.size() > 0 ?
                        procInfos.iterator() :
                        null;
        if (i == null) {
            return null;
        }
        while (i.hasNext()) {
            final ActivityManager.RunningAppProcessInfo processInfo = i.next();
            if (processInfo != null && processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Uses double-checked locking, so the lock is taken only while no name is cached. A null
     * result from findProcessName is not cached, so the scan repeats on later calls until it finds
     * the process.
     */
    public static String getProcessName(Context context) {
        if (processName == null) {
            synchronized (processNameLock) {
                if (processName == null) {
                    processName = findProcessName(context);
                }
            }
        }
        return processName;
    }


    /**
     * 获取当前Activity
     */
    public static Activity getCurrentActivity() {
        // Needs the stored application to be a BiApplication, and returns whatever its
        // getTopActivity gives.
        return ((BiApplication) application).getTopActivity();
    }


    /**
     * 获取应用版本号
     */
    public static String getVersionName() {
        String versionName = null;
        try {
            Context context = getApplication();
            PackageManager pm = context.getPackageManager();
            // Reads this app's own package info with no extra flags. Any failure leaves the result
            // null.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (null != pi) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        String packageName = null;
        try {
            Context context = getApplication();
            PackageManager pm = context.getPackageManager();
            // Returns the name recorded in PackageInfo, which is reached through
            // context.getPackageName(). Failures give null.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (null != pi) {
                packageName = pi.packageName;
            }
        } catch (Exception e) {
        }
        return packageName;
    }

    public static boolean isPackageInstalled(final String packageName, final int flags) {
        try {
            // A null or empty name short-circuits to false without a lookup, and
            // NameNotFoundException also yields false. flags go straight to getPackageInfo.
            return !TextUtils.isEmpty(packageName) && getApplication().getPackageManager().getPackageInfo(packageName, flags) != null;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static boolean isDevChannel(Context context) {
        String channel = getChannel(context);
        // The equals call starts from the constant, so a null channel gives false.
        return "dev".equals(channel);
    }

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        String channel = null;

        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            Bundle metaData = null;
            if (null != appInfo) {
                metaData = appInfo.metaData;
            }
            if (null != metaData) {
                channel = metaData.getString("UMENG_CHANNEL");
                // The concatenation turns a missing UMENG_CHANNEL value into the text "null". So
                // once meta-data exists the result is never null: a missing key gives "null", and
                // a key of "dev" stays "dev".
                channel += "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static int getActivityCount() {
        ArrayList<WeakReference<Activity>> activities = ((BiApplication) application).getActivities();
        // A null list counts as zero.
        return activities != null ? activities.size() : 0;
    }

    public static void addActivity(Activity activity) {
        // Does nothing until setApplication has run.
        if (null != application) {
            ((BiApplication) application).addActivity(activity);
        }
    }

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Walks down the ContextWrapper chain. A ContextThemeWrapper around an Activity returns
        // that Activity, while a chain ending in a base that is neither an Activity nor a wrapper
        // returns null.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static boolean isActivityRegistered(Activity activity) {
        // Returns the boolean that BiApplication.removeActivity reports for this activity.
        return ((BiApplication) application).removeActivity(activity);
    }

    public static void finishActivities() {
        ArrayList<WeakReference<Activity>> activities = ((BiApplication) application).getActivities();
        for (int i = 0; i < activities.size(); i++) {
            final WeakReference<Activity> acWeakReference = activities.get(i);
            // References whose activity has been collected are skipped, and NewFloatWindowActivity
            // instances are left open. Every other tracked activity gets finish().
            if (acWeakReference.get() == null) continue;
            if (acWeakReference.get() instanceof NewFloatWindowActivity)
                continue;

            acWeakReference.get().finish();
        }
    }
}
