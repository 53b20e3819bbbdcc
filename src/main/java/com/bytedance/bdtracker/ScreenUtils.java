/*
 * Static helpers that return the display height or width in pixels, read through the window
 * service of the app context held by RuntimeInfo. On API 17 and above getRealSize is used, which
 * includes system decorations; older versions use getSize. The class cannot be instantiated.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import tv.athena.util.RuntimeInfo;

public final class ScreenUtils {

    /**
     * Throws so that no instance can be created, even by reflection.
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) RuntimeInfo.getSAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) RuntimeInfo.getSAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }
}
