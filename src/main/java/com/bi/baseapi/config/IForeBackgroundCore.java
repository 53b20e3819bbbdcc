/*
 * Kept from shrinking; reports whether the app is in the background, exposes an activity list and
 * an Application lifecycle callbacks object.
 */
package com.bi.baseapi.config;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface IForeBackgroundCore {
    public boolean isAppOnBackground();
    public List<Activity> getmActivity();
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();
}
