/*
 * Starts the app's libraries in an order that lets later steps rely on earlier ones, and gives
 * static access to the application for code that has no Context. onCreate sets the instance and
 * the main-thread handler first, then the context holders, preferences, network and config
 * clients, Fresco and push, and marks start-up as finished last. Activity lifecycle callbacks keep
 * a list of weak references to every open activity, newest last, which getTopActivity and
 * removeActivity walk from the end.
 */
package com.duowan.bi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseui.utils.CustomToast;
import com.bytedance.bdtracker.AppContextHolder2;
import com.bytedance.bdtracker.WupAddressProvider;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.PreferenceStore;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.soloader.SoLoader;
import com.ixtebex.lang.wup.Wup;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.network.http.HttpMaster;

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

    /**
     * Set at the top of onCreate. getInstance and getAppContext return null before that, and
     * getAppResources throws.
     */
    private static BiApplication instance;

    private static Handler mainHandler;

    /**
     * The references are weak, so the list never keeps a destroyed activity in memory; cleared
     * entries are pruned in removeActivity.
     */
    private final ArrayList<WeakReference<Activity>> activityList = new ArrayList<>();

    public static BiApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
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
        // Bound to the main looper, so anything posted to it from any thread runs on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        RuntimeInfo.init(this);
        BasicConfig.getInstance().setAppContext(this);
        AppUtils.setApplication(this);
        UserModel.init(this);
        BasicConfig.getInstance().setDebuggable(RuntimeInfo.sIsDebuggable);
        // Must come before the HttpMaster set-up below, which reads the test-address flag from
        // preferences.
        PreferenceStore.init(this);
        AppContextHolder2.init(this);
        // the statistics reporter's handler thread, which its material calls (the 道具 panel's clear) need
        com.bi.utils.HiicatReporter.INSTANCE.startThread();
        Wup.setListener(new WupAddressProvider());
        // the remote config that the image, upload and editor code read (the config server's address is a setting)
        AppConfig.INSTANCE.init(getString(R.string.config_bss_code), getString(R.string.config_server_url));
        ImageLoader.init(0, 0);
        // the screens reached by route ("/Record/Activity/", "/LocalVideo/Activity") take their extras through ARouter
        ARouter.init(this);
        // the Retrofit APIs of com.yy.network (the image library's TuKuApi): the API host, or its test host
        HttpMaster.INSTANCE.setTest(PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false));
        HttpMaster.INSTANCE.init(getString(R.string.http_master_url), getString(R.string.http_master_test_url));
        // the file loader's uploads and downloads go through the app's shared HTTP client
        com.dralavo.commonutil.fileloader.FileLoader.INSTANCE.setHttpClient(com.duowan.bi.utils.NetInfoManager.getHttpClient());
        // the music photo album's search for templates that fit the picked media
        com.bi.musicphotoalbum.repo.MaterialSearchRepository.INSTANCE.setUrls(getString(R.string.http_master_url),
                getString(R.string.http_master_test_url)).setOkHttpClient(com.duowan.bi.utils.NetInfoManager.getHttpClient());
        // the music store's link to the servers (its categories, lists and search)
        com.bi.musicstore.music.MusicStore.INSTANCE.init(this, new com.bi.musicstore.music.MusicStoreConfig.Builder()
                .setApiClass(com.bi.musicstore.music.MusicModuleTransfer.class).build());
        // the image views (SimpleDraweeView) need Fresco set up before any layout holding one is inflated
        ImagePipelineConfig.Builder fresco = ImagePipelineConfig.newBuilder(this);
        if (getApplicationInfo().nativeLibraryDir == null) {
            // a JVM host (Robolectric) gives no native library folder, which Fresco's SoLoader reads, nor its
            // native transcoder; and its BitmapFactory doesn't decode into the reused bitmap (inBitmap) that
            // Fresco's decoder hands it, so pictures are decoded plainly there
            SoLoader.setInTestMode();
            fresco.experiment().setNativeCodeDisabled(true);
            // Decodes with the platform BitmapFactory without reusing a bitmap; the decode options
            // are ignored, and the rotation is taken from the encoded image.
            fresco.setImageDecoder((encoded, length, quality, options) -> new CloseableStaticBitmap(
                    BitmapFactory.decodeStream(encoded.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, encoded.getRotationAngle()));
        }
        // The test-host changes above only take effect because they are made before build().
        Fresco.initialize(this, fresco.build());
        ToastHelper.init(this, false);
        AppStart.setUpPush(this);
        CustomToast.setContext(this);
        // Only creation and destruction are tracked. The list shows which activities exist, not
        // which one is in front, so getTopActivity gives the newest one created, not necessarily
        // the resumed one.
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
        // Set last, so code that checks it knows every step above has run.
        RuntimeContext.startupFinished = true;
    }

    public ArrayList<WeakReference<Activity>> getActivityList() {
        return activityList;
    }

    /**
     * Returns the same list as getActivityList, not a copy; changing it changes the app's list.
     */
    public ArrayList<WeakReference<Activity>> getActivities() {
        return activityList;
    }

    /** The most recently added activity that is still alive, or null. */
    public Activity getTopActivity() {
        // Walks from the end and skips entries whose activity was collected; for example, [A, B,
        // cleared] gives B.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    public void addActivity(Activity activity) {
        // Appended at the end, so list order is creation order; duplicates are not checked.
        activityList.add(new WeakReference<>(activity));
    }

    /** Removes the activity and the references that were already cleared; true if it was in the list. */
    public boolean removeActivity(Activity activity) {
        boolean removed = false;
        // Walks backwards so that a removal does not shift entries not yet visited. With [A,
        // cleared, B] and B: B is removed (true), the cleared entry is pruned and A stays, giving
        // [A] and true.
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
