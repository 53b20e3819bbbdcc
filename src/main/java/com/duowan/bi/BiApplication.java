package com.duowan.bi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bi.baseui.utils.CustomToast;
import com.bytedance.bdtracker.AppContextHolder2;
import com.bytedance.bdtracker.WupAddressProvider;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.PreferenceStore;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.ixtebex.lang.wup.Wup;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;

import tv.athena.config.manager.AppConfig;
import tv.athena.util.RuntimeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app's Application: the static access that the other files use (getInstance, e, getMainHandler,
 * getAppResources), the list of open activities (kept by activity lifecycle callbacks), and the
 * set-up that the libraries expect before any screen runs.
 */
public class BiApplication extends Application {

    private static BiApplication instance;

    private static Handler mainHandler;

    private final ArrayList<WeakReference<Activity>> activityList = new ArrayList<>();

    public static BiApplication getInstance() {
        return instance;
    }

    public static Context e() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        RuntimeInfo.init(this);
        BasicConfig.getInstance().setAppContext(this);
        AppUtils.setApplication(this);
        UserModel.init(this);
        BasicConfig.getInstance().setDebuggable(RuntimeInfo.sIsDebuggable);
        PreferenceStore.init(this);
        AppContextHolder2.init(this);
        Wup.setListener(new WupAddressProvider());
        // the remote config that the image, upload and editor code read (the config server's address is a setting)
        AppConfig.INSTANCE.init(getString(R.string.config_bss_code), getString(R.string.config_server_url));
        ImageLoader.init(0, 0);
        if (getApplicationInfo().nativeLibraryDir == null) {
            // a JVM host (Robolectric) gives no native library folder, which Fresco's SoLoader reads
            SoLoader.setInTestMode();
        }
        // the image views (SimpleDraweeView) need Fresco set up before any layout holding one is inflated
        Fresco.initialize(this);
        ToastHelper.init(this, false);
        CustomToast.setContext(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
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
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        RuntimeContext.c = true;
    }

    public ArrayList<WeakReference<Activity>> getActivityList() {
        return activityList;
    }

    public ArrayList<WeakReference<Activity>> getActivities() {
        return activityList;
    }

    /** The most recently added activity that is still alive, or null. */
    public Activity getTopActivity() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public void addActivity(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    /** Removes the activity and the references that were already cleared; true if it was in the list. */
    public boolean removeActivity(Activity activity) {
        boolean removed = false;
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity a = activityList.get(i).get();
            if (a == null || a == activity) {
                activityList.remove(i);
                removed |= a == activity;
            }
        }
        return removed;
    }
}
