/*
 * Wraps the share intent in a system chooser and starts it. From API 24, it first lists the
 * activities that handle the intent and passes those from excluded packages as
 * EXTRA_EXCLUDE_COMPONENTS. A null context or intent does nothing, and a failed start shows an
 * error toast.
 */
package com.bytedance.bdtracker;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.duowan.bi.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "other apps" share: the system chooser for the share intent, leaving out the apps whose
 * packages are given (those have their own share buttons).
 */
public class OtherAppsShare {
    public static void showChooser(Context context, Intent shareIntent, List<String> excludedPackages) {
        if (context == null || shareIntent == null) {
            return;
        }
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        // EXTRA_EXCLUDE_COMPONENTS is only read by the chooser from API 24, so on older systems
        // the list is left unfiltered.
        if (excludedPackages != null && !excludedPackages.isEmpty() && Build.VERSION.SDK_INT >= 24) {
            List<ComponentName> excluded = new ArrayList<>();
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(shareIntent, 0)) {
                // Matching is by package name, so every activity of an excluded package is
                // dropped, not just one.
                if (info.activityInfo != null && excludedPackages.contains(info.activityInfo.packageName)) {
                    excluded.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                }
            }
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
        }
        // NEW_TASK lets a non-activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showError("没有可分享的应用");
        }
    }
}
