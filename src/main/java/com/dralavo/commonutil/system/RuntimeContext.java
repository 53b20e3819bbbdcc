/*
 * Static access to the app Context held by RuntimeInfo, plus the package name and version read
 * from it. Every getter asks RuntimeInfo afresh, so calls made before RuntimeInfo has the context
 * find none.
 */
package com.dralavo.commonutil.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import tv.athena.util.RuntimeInfo;

/**
 * The application context for the util layer. It reads the context that the application hands
 * to RuntimeInfo.init(...) in onCreate.
 */
public class RuntimeContext {

    /** Set once the app's start-up has finished (BiApplication.onCreate). */
    public static volatile boolean startupFinished;

    public static Context getContext() {
        return RuntimeInfo.getSAppContext();
    }

    public static Context getAppContext() {
        // Returns the same object as getContext(). Only getApplicationContext differs, since it
        // asks the held context for its application context.
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /** The versionName of the installed app, or "" when the package manager can't tell. */
    public static String getAppVersion() {
        Context context = getContext();
        try {
            // Flags 0 asks only for the basic PackageInfo. A null versionName gets the same empty
            // result as a missing package.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
