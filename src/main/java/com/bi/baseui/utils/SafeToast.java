/*
 * On Android 7.1 (API 25) only, makeSafe uses reflection to reach a Toast's internal TN object and
 * that object's Handler. It swaps that Handler for a SafeToastHandler, which forwards every
 * message to it but catches whatever the dispatch throws. The two Field objects are resolved on
 * first use and cached statically for later toasts. Any reflection failure is logged and the toast
 * is returned unchanged.
 */
package com.bi.baseui.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 在 Android 7.1 上替换 Toast 内部的 Handler，捕获其分发消息时的异常
 */

public class SafeToast {
    private static Field tnField;
    private static Field handlerField;

    private static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    private static void replaceHandler(Toast toast) throws Exception {
        // Skips the swap when either field could not be resolved.
        if (null == handlerField || null == tnField) {
            MLog.info("SafeToast", "replace SafeHandler Failed!");
            return;
        }

        Object tn = tnField.get(toast);
        Handler preHandler = (Handler) handlerField.get(tn);
        SafeToastHandler safeHandler = new SafeToastHandler(preHandler);
        handlerField.set(tn, safeHandler);

        MLog.info("SafeToast", "replace SafeHandler Success");
    }

    public static Toast makeSafe(Toast toast) {
        if (!isNougatMr1()) {
            return toast;
        }

        try {
            resolveFields(toast);
            replaceHandler(toast);
        } catch (Throwable e) {
            MLog.info("SafeToast", "replace SafeHandler Error! \n %s ", Log.getStackTraceString(e));
        }

        return toast;
    }

    private static void resolveFields(Toast toast) throws Exception {
        if (tnField == null) {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
        }
        // The handler field is looked up on the runtime class of the TN object.
        if (tnField != null && handlerField == null) {
            Field f = tnField.get(toast).getClass().getDeclaredField("mHandler");
            f.setAccessible(true);
            handlerField = f;
        }
    }

    private static class SafeToastHandler extends Handler {
        private Handler delegate = null;
        private String callerLocation = "";

        SafeToastHandler(Handler delegate) {
            this.delegate = delegate;
            // Captures the stack frame six levels from the top, if the stack is deep enough, so
            // that later error logs name the code that made the toast safe.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if(elements.length > 6) {
                StackTraceElement e = elements[6];
                callerLocation = String.format(Locale.US, "%s:%s(%s:%d)", e.getClassName(), e.getMethodName(), e.getFileName(), e.getLineNumber());
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                this.delegate.dispatchMessage(msg);
            } catch (Throwable throwable) {
                MLog.error("SafeToast", "SafeToastHandler dispatch Message Error! ### %s \n %s", callerLocation, Log.getStackTraceString(throwable));
                // Debuggable builds rethrow everything except BadTokenException; release builds
                // only log.
                if(BasicConfig.getInstance().isDebuggable() && !(throwable instanceof WindowManager.BadTokenException)) {
                    throw throwable;
                }
            }
        }
    }
}
