/*
 * Reads the app's own PackageInfo through the application from AppContextHolder2, and names the
 * kinds of cache directory.
 */
package com.ixtebex.lang.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.bdtracker.AppContextHolder2;

public class CommonUtils {
    /**
     * Returns null if anything throws, including when no application is available; flags 0
     * requests no optional fields.
     */
    public static PackageInfo getAppPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            Application app = AppContextHolder2.getApplication();
            PackageManager manager = app.getPackageManager();
            packageInfo = manager.getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
        }

        return packageInfo;
    }

    public enum CacheFileType {
        ROOT,     //根目录
        DATA,     //数据目录
        IMAGE,    //图片
        TMP,      //临时目录
        VIDEO,
        AUDIO
    }
}
