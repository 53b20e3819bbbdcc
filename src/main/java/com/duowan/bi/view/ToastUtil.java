/*
 * Passes the text straight to ToastHelper.showText.
 */
package com.duowan.bi.view;

/**
 * A short text toast.
 */
public class ToastUtil {

    public static void show(CharSequence text) {
        ToastHelper.showText(text);
    }
}
