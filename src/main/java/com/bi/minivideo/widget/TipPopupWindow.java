/*
 * Popup window holding the animated view and tip view that its show animation toggles.
 */
package com.bi.minivideo.widget;

import android.view.View;
import android.widget.PopupWindow;

public class TipPopupWindow extends PopupWindow {
    View animatedView;
    View tipView;

    public static interface PopupListener {

    }
}
