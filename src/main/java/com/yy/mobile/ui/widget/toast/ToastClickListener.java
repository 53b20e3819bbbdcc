/*
 * Callbacks for a clickable text range; returning true from onClick removes its view.
 */
package com.yy.mobile.ui.widget.toast;

import android.text.TextPaint;
import android.view.View;

public interface ToastClickListener {

    /**
     * 如果返回true，则可以正确的移除View
     */
    public boolean onClick(View v);
    /**
     * Runs after the default link styling, so changes here override it.
     */
    public void updateDrawState(TextPaint ds);
}
