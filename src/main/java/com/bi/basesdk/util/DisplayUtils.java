/*
 * Caches display measurements taken from an Activity in a lazily created shared instance,
 * alongside static helpers for real screen size, status and navigation bars, translucent status
 * bars and dp-to-pixel conversion. init must run with an Activity before most getters return
 * non-zero values. The window getters fall back to the cached edges and then to the application
 * context's metrics, while getRealWidth fills the static real size on demand. getUsableHeight
 * combines the real height, the navigation bar height and device checks into one value.
 */
package com.bi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {
    private DisplayMetrics displayMetrics;
    /**
     * All cached values stay 0 until init runs with a non-null Activity.
     */
    private float density = 0;
    /**
     * Shorter and longer screen edges, so they do not depend on orientation; for 1080x2340
     * metrics, min is 1080 and max is 2340.
     */
    private int minPixels = 0;
    private int maxPixels = 0; //mHeightPixels
    private int windowWidthPixels = 0;
    private int windowHeightPixels = 0;
    private int statusBarHeight = 0;
    private int navigationBarHeight = 0;
    /**
     * Static so getRealWidth can fill them without init; init overwrites both from the display's
     * real size.
     */
    private static int sRealWidthPixels;
    private static int sRealHeightPixels;

    private static DisplayUtils sInstance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static DisplayUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DisplayUtils();
        }
        return sInstance;
    }

    /**
     * 初始化，要尽量在Application，或者Activity启动时候初始化
     */
    public void init(Activity activty) {

        if (activty == null) {
            return;
        }

        displayMetrics = activty.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        minPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        maxPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The measured decor size can be 0 if the view has not been measured yet; the window
        // getters treat 0 as unset and fall back.
        windowWidthPixels = measureWindowWidth(activty);
        windowHeightPixels = measureWindowHeight(activty);
        statusBarHeight = getStatusBarHeight(activty);
        navigationBarHeight = getNavigationBarHeightFromResources(activty);
        WindowManager wm = activty.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        sRealWidthPixels = point.x;
        sRealHeightPixels = point.y;
        MLog.info("ScreenUtils", "init mHeightPixels:" + maxPixels + "，mStatusBarHeight"+ statusBarHeight + "，mWindowHeightPixels"+  windowHeightPixels + "，mNavigationBarHeight=" + navigationBarHeight + "，sRealHeightPixels+" + sRealHeightPixels);

    }

    /**
     * 把百分比转换为屏幕像素
     */
    public int percentToPixels(float percent) {
        // Scales by the shorter edge and truncates: 0.5 on a 1080-pixel edge gives 540.
        return (int) (percent * getMinPixels());

    }

    public int getRealHeight () {
        return sRealHeightPixels;
    }


    /**
     * 最小边
     */
    public int getMinPixels() {
        return minPixels;
    }

    /**
     * @return 窗口高度, Window模式下会变化。
     */
    public int getWindowHeight() {
        // Falls back from the measured window height to the longer edge, then to the app context's
        // height; a value that is still not positive throws in debuggable builds and is only
        // logged otherwise.
        int winHeight = windowHeightPixels;
        if (winHeight == 0) {
            winHeight = maxPixels;
            if (winHeight == 0) {
                winHeight = BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics().heightPixels;
            }
            checkPositive(winHeight > 0, "Window Height must > 0, may be init first! ");
        }
        return winHeight;
    }

    /**
     * @return 窗口宽度, Window模式下会变化。
     */
    public int getWindowWidth() {
        int winHeight = windowWidthPixels;
        if (winHeight == 0) {
            // Falls back to the shorter edge, then to the app context's width, with the same
            // positive check.
            winHeight = minPixels;
            if (winHeight == 0) {
                winHeight = BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics().widthPixels;
            }
            checkPositive(winHeight > 0, "Window Width must > 0, may be init first! ");
        }
        return winHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * Width of the screen in its current orientation, in pixels.
     */
    public int getScreenWidth() {
        // Reads the app context's metrics on each call instead of the values cached by init.
        return getScreenWidth(BasicConfig.getInstance().getAppContext());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否为三星设备
     */
    public boolean isSamsung() {
        String brand = android.os.Build.BRAND;
        if (brand != null) {
            return "samsung".equals(brand);
        }
        return false;
    }

    public static int getNavigationBarHeightFromResources(Activity activity) {
        int navigationBarHeight = 0;
        // Reads the platform dimen only when hasNavigationBar reports a bar; otherwise the height
        // stays 0.
        if (hasNavigationBar(activity)) {
            Resources rs = activity.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * 获取状态栏高度（首选方式）
     */
    private int getStatusBarHeight(final Activity mActivity) {
        if (mActivity == null) {

            return 0;
        }
        int statusHeight = 0;
        try {
            // Reads the internal resource id by reflection; any failure falls back to the top edge
            // of the window's visible display frame.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusHeight = mActivity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Rect frame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusHeight = frame.top;
        }
        return statusHeight;
    }

    private int measureWindowHeight(Activity activty) {
        int winHeight = activty.getWindow().getDecorView().getMeasuredHeight();
        return winHeight;
    }

    public static int getRealWidth(Context context) {
        // A positive cached value is reused; otherwise the default display's real size is queried,
        // and if that still yields nothing positive, the window width is stored instead.
        if (sRealWidthPixels > 0) {
            return sRealWidthPixels;
        } else {
            Display display = getDefaultDisplay2(context);
            if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                sRealWidthPixels = point.x;
            }
        }
        if (sRealWidthPixels <= 0) {
            sRealWidthPixels = getInstance().getWindowWidth();
        }
        return sRealWidthPixels;
    }

    private int measureWindowWidth(Activity activty) {
        int winWidth = activty.getWindow().getDecorView().getMeasuredWidth();
        return winWidth;
    }


    /**
     * 实现透明的状态栏
     */
    public static void setTranslucentStatusBar(final Activity activity) {
        // Below Lollipop nothing changes; from Lollipop on, content lays out under the status bar
        // and the bar is drawn transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource is absent, which leaves the answer false.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The system property overrides the resource: "1" means no bar and "0" means a bar,
            // while any other value or a reflection failure keeps the resource answer.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    //判断导航栏是否隐藏
    public boolean isNavigationBarHidden(Context context) {
        boolean isHidden = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // A stored 0 counts as hidden; a missing setting makes getInt throw, which is
                // caught and leaves the result false.
                isHidden = Settings.Global.getInt(context.getContentResolver(),
                        "navigationbar_hide_bar_enabled") == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isHidden;
    }

    @SuppressWarnings("deprecation")
    private static Display getDefaultDisplay2(Context context) {
        WindowManager wm;
        // An Activity supplies its own WindowManager; other contexts use the system service, which
        // can be null and then yields no display.
        if (context instanceof Activity) {
            wm = ((Activity)context).getWindowManager();
        } else {
            wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }

        if (wm != null) {
            return wm.getDefaultDisplay();
        }

        return null;
    }

    public float getDensity() {
        return density;
    }

    /**
     * dip转换成px
     *
     * @param dipValue
     */
    public int dpToPx(int dipValue) {
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, giving 28.
        return (int)(dipValue * density + 0.5f);
    }

    /**
     * dip转换成px
     *
     * @param dipValue
     */
    public int dpToPx(float dipValue) {
        return (int)(dipValue * density + 0.5f);
    }

    private void checkPositive(boolean isPositive, String message) {
        if (!isPositive) {
            if (BasicConfig.getInstance().isDebuggable()) {
                throw new IllegalStateException(message);
            } else {
                MLog.error("ScreenUtils", message);
            }
        }
    }

    public int getUsableHeight(Context context) {
        // Starts from the real height, which is 0 unless init has run.
        int usableHeight = DisplayUtils.getInstance().getRealHeight();
        if (DisplayUtils.getInstance().isSamsung()) {
            // On Samsung devices the navigation bar height is subtracted only when the setting
            // reports the bar hidden; for example, a real height of 2340 and a bar of 126 give
            // 2214.
            boolean isHidden = DisplayUtils.getInstance().isNavigationBarHidden(context);
            if (isHidden) {
                usableHeight = DisplayUtils.getInstance().getRealHeight() - DisplayUtils.getInstance().getNavigationBarHeight();
            }
        } else {
            String brand = Build.MODEL;
            // Other devices always subtract the bar height, except the model "ALP-AL00", which
            // keeps the full real height.
            if (brand == null || !brand.equals("ALP-AL00")) {
                MLog.info("ScreenUtils", "brand = " + brand);
                usableHeight = DisplayUtils.getInstance().getRealHeight() - DisplayUtils.getInstance().getNavigationBarHeight();
            }
        }
        return usableHeight;
    }

}
