/*
 * Holds a popup button's label, its click action and the layout CommonPopupDialog inflates for it.
 */
package com.bi.baseui.widget;

import com.bi.baseui.R;

/**
 * PopupButton
 * 弹窗按钮
 */
public class PopupButton {
    public String text;

    /**
     * 按钮点击方法
     */
    public ButtonAction listener;

    /**
     * 按钮布局资源
     */
    public int layoutRes;

    public PopupButton(String text, ButtonAction listener) {
        this(text, 0, listener);
    }

    public PopupButton(String text, int type, ButtonAction listener) {
        this.text = text;
        this.listener = listener;
        // Type 2 selects the warning button layout. Any other type, including the 0 passed by the
        // two-argument constructor, gets the normal layout.
        if (type == 2) {
            this.layoutRes = R.layout.layout_common_popup_dialog_warn_button;
        } else {
            this.layoutRes = R.layout.layout_common_popup_dialog_button;
        }
    }

    public interface ButtonAction {
        void onClick();
    }
}
