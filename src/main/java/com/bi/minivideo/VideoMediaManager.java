/*
 * Runs media setup. It installs InitializeManager.INSTANCE as the video initializer and starts it
 * when it is not yet initialized, then initializes the brick factory. It also forwards recorder
 * settings from app config to the media SDK and builds LocalVideoAccessor on a background task.
 */
package com.bi.minivideo;

import android.content.Context;
import android.text.TextUtils;

import com.bi.minivideo.laucher.InitializeManager;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bytedance.bdtracker.VideoInitializerHolder;
import com.zalsaza.api.config.SdkConfigManager;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import tv.athena.config.manager.AppConfig;
import tv.athena.klog.api.KLog;

import yang.brickfw.BrickFactory;

public class VideoMediaManager {

    public static void init(Context context) {
        VideoInitializerHolder.Companion.setInitializer(InitializeManager.INSTANCE);
        // The initializer is set on every call, but initialize runs only when isInitialized
        // reports false.
        if (VideoInitializerHolder.Companion.getInitializer().isInitialized()) {
            //已经初始化
        } else {
            VideoInitializerHolder.Companion.getInitializer().initialize();
        }
        BrickFactory.init();

        initMediaRecorderSettings();
        initLocalVideoAccessor();
    }

    private static void initMediaRecorderSettings() {

        // 配置变化时把新的录制参数交给媒体SDK
        AppConfig.INSTANCE.addListener("media_recorder_settings", changed -> {
            // The current value is read again rather than taken from the callback argument; with
            // the empty default and the check below, an absent or empty setting is never applied.
            String settings = AppConfig.INSTANCE.getString("media_recorder_settings", "");
            KLog.c("VideoMediaManager","Set media_recorder_settings :" + settings);
            if(!TextUtils.isEmpty(settings)){
                SdkConfigManager.getInstance().applyConfig(settings);
            }
        });

    }

    /**
     * LocalVideoAccessor init start
     */
    private static void initLocalVideoAccessor() {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KLog.c("VideoMediaManager","LocalVideoAccessor init Start");
                // getInstance is called only for its side effects, on the task executor instead of
                // the caller's thread; the returned instance is discarded.
                LocalVideoAccessor.getInstance();
                KLog.c("VideoMediaManager","LocalVideoAccessor init End");
            }
        });
    }
}
