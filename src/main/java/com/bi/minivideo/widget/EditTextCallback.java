package com.bi.minivideo.widget;

import android.widget.EditText;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the current EditText to the caller.
 */
public interface EditTextCallback {

    /**
     * edittext回调.
     *
     * @param editText 当前edit 控件
     */
    void onEditText(@NotNull EditText editText);
}
