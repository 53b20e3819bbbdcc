/*
 * Static helper that shows toasts from any thread after a one-time init with the Application.
 * Plain text uses one reused system text toast. Success, error and network-error messages use one
 * reused custom-layout toast whose layout and icons depend on the mascot flag chosen at init.
 * Public methods go through postToastOnMain or postToast, which call straight through on the main
 * thread and otherwise post to a main-thread Handler. The show call itself is always posted too,
 * and its errors are caught and printed.
 */
package com.duowan.bi.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.R;

public class ToastHelper {

    /**
     * Set only by the first init; non-null marks the helper as ready for checkInit.
     */
    private static Application app;

    /**
     * Single instance reused, so a new message replaces the one on screen instead of queuing.
     */
    private static Toast simpleToast;
    private static Toast layoutToast;

    /**
     * Point into layoutToast's view and are set when that view is first built.
     */
    private static ImageView icon;
    private static TextView text;

    /**
     * Defaults until init replaces them according to the mascot flag.
     */
    private static int networkErrorIcon = R.drawable.bi_toast_error_face;
    private static int errorIcon = R.drawable.bi_toast_error_face;
    private static int successIcon = R.drawable.bi_toast_success_face;
    private static int toastLayout = R.layout.bi_toast_layout;
    private static boolean isMascot;

    private static Handler mainHandler;

    /**
     * 显示纯文本Toast
     * 调用Toast.show时的异常会被捕获,此时不显示Toast
     */
    private static void showSimple(CharSequence info, int duration) {

        checkInit();

        if (null == simpleToast) {
            simpleToast = Toast.makeText(app, info, duration);
        }

        // Cancelling before updating replaces the visible toast rather than queuing another one.
        simpleToast.cancel();
        simpleToast.setText(info);
        simpleToast.setDuration(duration);

        // Show is posted even when already on the main thread, so it runs on a later loop turn; a
        // thrown error is printed and that toast is skipped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    simpleToast.show();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only the first call has effect, and later calls with a different mascot flag are ignored. It
     * must run before any show method.
     */
    public static void init(Application context, boolean mascot) {

        if (null == app) {
            app = context;
            mainHandler = new Handler(Looper.getMainLooper());
            isMascot = mascot;

            toastLayout = isMascot ? R.layout.bi_mascot_toast_layout : R.layout.bi_toast_layout;
            networkErrorIcon = isMascot ? R.drawable.bi_mascot_toast_network_error : R.drawable.bi_toast_error_face;
            errorIcon = isMascot ? R.drawable.bi_mascot_toast_error : R.drawable.bi_toast_error_face;
            successIcon = isMascot ? R.drawable.bi_mascot_toast_success : R.drawable.bi_toast_success_face;
        }
    }

    public static void showText(CharSequence info) {
        postToastOnMain(info, Toast.LENGTH_SHORT);
    }

    private static void postToastOnMain(final CharSequence info, final int duration) {
        // Calls straight through on the main thread and posts otherwise.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showSimple(info, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSimple(info, duration);
                }
            });
        }
    }

    /**
     * Resolves the string on the calling thread before posting.
     */
    public static void showText(int resId) {
        checkInit();

        postToastOnMain(app.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    private static void postToast(final CharSequence info, final int resId, final int duration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showIconToast(info, resId, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showIconToast(info, resId, duration);
                }
            });
        }
    }

    /**
     * 网络错误提示
     */
    public static void showNetworkError(int resId) {
        checkInit();

        postToast(app.getResources().getString(resId), networkErrorIcon, Toast.LENGTH_SHORT);
    }

    public static void showNetworkError(CharSequence info) {
        postToast(info, networkErrorIcon, Toast.LENGTH_SHORT);
    }

    private static void showIconToast(CharSequence info, int resId, int duration) {
        // Toasts with an icon use left-aligned text.
        showLayoutToast(info, resId, duration, Gravity.LEFT);
    }

    private static void showLayoutToast(final CharSequence info, final int resId, final int duration, final int gravity) {

        checkInit();

        if (layoutToast == null) {

            // Built lazily once, with the layout chosen at init.
            layoutToast = new Toast(app);
            View view = LayoutInflater.from(app).inflate(toastLayout, null);
            icon = (ImageView) view.findViewById(R.id.toast_icon);
            text = (TextView) view.findViewById(R.id.toast_text);

            layoutToast.setView(view);
            // Centered on screen with a 10 px downward offset.
            layoutToast.setGravity(Gravity.CENTER, 0, 10);
        }

        // The non-mascot layout gets 7.5 dp horizontal and 15 dp vertical padding and the caller's
        // text gravity; the mascot layout keeps its own.
        if (!isMascot) {
            int hPadding = (int) DpUtils.dpToPx(app, 7.5f);
            int vPadding = (int) DpUtils.dpToPx(app, 15f);

            layoutToast.getView().setPadding(hPadding, vPadding, hPadding, vPadding);
            text.setGravity(gravity);
        }
        layoutToast.cancel();
        icon.setImageResource(resId);
        text.setText(info);
        layoutToast.setDuration(duration);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    layoutToast.show();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void showSuccess(int resId) {
        checkInit();

        postToast(app.getResources().getString(resId), successIcon, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(CharSequence info) {
        postToast(info, successIcon, Toast.LENGTH_SHORT);
    }

    /**
     * Throws before any use of the Application when init has not run.
     */
    private static void checkInit() {
        if (null == app) {
            throw new RuntimeException("BoxToast未初始化");
        }
    }

    public static void showError(int resId) {
        checkInit();

        postToast(app.getResources().getString(resId), errorIcon, Toast.LENGTH_SHORT);
    }

    public static void showError(CharSequence info) {
        postToast(info, errorIcon, Toast.LENGTH_SHORT);
    }
}
