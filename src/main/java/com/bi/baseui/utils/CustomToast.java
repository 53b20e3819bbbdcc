/*
 * Shows one shared custom-layout Toast, centred on screen, with text from a resource or a string.
 * The Toast, its context and the last show time are static, so callers share one Toast while it
 * lasts. Only showResource throttles: it skips showing while the previous showResource toast would
 * still be visible. The other two methods show at once and do not update the time.
 */
package com.bi.baseui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.bi.baseui.R;
import com.yy.mobile.config.BasicConfig;

/**
 * 自定义Toast
 * <p/>
 * 复用同一个Toast对象；showResource(int, int) 在上一次显示的时长内不会再次show
 * <p/>
 */
public class CustomToast {
    private static long lastShownTime = 0;
    private static Toast toast;
    /**
     * When unset at first use, this falls back to the application context from BasicConfig.
     */
    private static Context context;

    public static void setContext(Context context) {
        CustomToast.context = context;
    }

    //自定义布局
    public static void showResource(@StringRes int resId) {
        showResource(resId, Toast.LENGTH_LONG);
    }

    @SuppressLint("InflateParams")
    public static void showResource(@StringRes int resId, int duration) {
        // A new Toast is built when none exists, or when its view has no parent and so is not
        // attached to a window.
        if (toast == null || (toast.getView() != null && toast.getView().getParent() == null)) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            SafeToast.makeSafe(toast);
            View v = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(v);
        }

        // The text is updated even when the throttle below skips showing.
        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(resId);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);

        long now = System.currentTimeMillis();
        long diff = now - lastShownTime;
        // The time budgets are 2.5 s for short toasts and 3.5 s for long ones. Example: a long
        // toast shown at 10000 ms and another call at 13000 ms give a diff of 3000, which is not
        // above 3500, so the second toast is not shown.
        long duration2 = 2500;
        if (duration == Toast.LENGTH_LONG) {
            duration2 = 3500;
        }

        if (diff > duration2) {
            toast.show();
            lastShownTime = now;
        }
    }


    public static void showText(String text) {
        // Unlike showResource, this reuses an existing Toast even when its view is detached.
        if (toast == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            SafeToast.makeSafe(toast);
            View v = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(v);
        }

        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(text);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.show();
    }


    public static void showTextWithDuration(String text, int duration) {
        if (toast == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            SafeToast.makeSafe(toast);
            View v = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(v);
        }

        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(text);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);

        toast.show();
    }
}
