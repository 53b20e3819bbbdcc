/*
 * Holds a dialog button's text and click callback, and picks its layout from the style: 2 selects
 * the warning button layout, and any other value, including the 0 passed by the two-argument
 * constructor, selects the default one.
 */
package com.yy.flowimage.widget;

import com.yy.flowimage.R;

public class FIButtonItem {

    public String text;
    public OnClickListener listener;
    public int layoutId;

    public FIButtonItem(String text, OnClickListener listener) {
        this(text, 0, listener);
    }

    public FIButtonItem(String text, int style, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
        if (style == 2) {
            layoutId = R.layout.fi_layout_common_popup_dialog_warn_button;
        } else {
            layoutId = R.layout.fi_layout_common_popup_dialog_button;
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
