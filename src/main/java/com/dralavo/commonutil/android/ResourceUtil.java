/*
 * Resolves colors and strings by resource id against the context held by RuntimeContext, so
 * callers need no Context of their own. RuntimeContext must already hold a context before any
 * call, because each method dereferences it directly.
 */
package com.dralavo.commonutil.android;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * 资源相关工具类，如颜色，字符串等
 */
public class ResourceUtil {

    private static Context getAppContext() {
        return RuntimeContext.getContext();
    }

    private static Resources getResources2() {
        return RuntimeContext.getContext().getResources();
    }

    /**
     * ContextCompat resolves the color the same way on old and new API levels.
     */
    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getAppContext(), id);
    }

    public static String getString2(@StringRes int id) {
        return getResources2().getString(id);
    }

    /**
     * The varargs become the format arguments, so a string "%1$d files" with val 3 gives "3
     * files".
     */
    public static String getFormattedString(@StringRes int id, Object... val) {
        return getResources2().getString(id, val);
    }
}
