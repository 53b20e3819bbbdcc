/*
 * Shows long system toasts using the runtime context. Each method builds a new Toast, passes it
 * through SafeToast.makeSafe and shows it at once, with no reuse or throttling. The
 * string-resource, plain-string and formatted variants differ only in how the text is supplied.
 */
package com.bi.baseui.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.android.ResourceUtil;
import com.dralavo.commonutil.system.RuntimeContext;

public class ToastUtils {
    /**
     * 吐司
     */
    public static void showToast(@StringRes int message) {
        Toast toast = Toast.makeText(RuntimeContext.getContext(), message, Toast.LENGTH_LONG);
        SafeToast.makeSafe(toast);
        toast.show();
    }

    /**
     * 吐司
     */
    public static void showResToast(@StringRes int message) {
        Toast toast = Toast.makeText(RuntimeContext.getContext(), message, Toast.LENGTH_LONG);
        SafeToast.makeSafe(toast);
        toast.show();
    }

    /**
     * 吐司
     */
    public static void showResourceToast(@StringRes int message) {
        Toast toast = Toast.makeText(RuntimeContext.getContext(), message, Toast.LENGTH_LONG);
        SafeToast.makeSafe(toast);
        toast.show();
    }

    /**
     * 吐司
     */
    public static void showTextToast(String message) {
        Toast toast = Toast.makeText(RuntimeContext.getContext(), message, Toast.LENGTH_LONG);
        SafeToast.makeSafe(toast);
        toast.show();
    }

    /**
     * 吐司
     */
    public static void showStringToast(String message) {
        Toast toast = Toast.makeText(RuntimeContext.getContext(), message, Toast.LENGTH_LONG);
        SafeToast.makeSafe(toast);
        toast.show();
    }

    /**
     * 吐司，参数格式化后吐出
     *
     * @param message    支持format参数的文本
     * @param formatArgs format参数
     */
    public static void showFormattedToast(@StringRes int message, Object... formatArgs) {
        // The resource string is formatted with the arguments before the Toast is built.
        Toast toast = Toast.makeText(RuntimeContext.getContext(), ResourceUtil.getFormattedString(message, formatArgs), Toast.LENGTH_LONG);
        SafeToast.makeSafe(toast);
        toast.show();
    }


}
