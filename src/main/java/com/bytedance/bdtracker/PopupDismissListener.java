/*
 * Popup dismiss callback that sets its TopBarComponent owner's settingMenu field to null once the
 * popup window closes.
 */
package com.bytedance.bdtracker;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TopBarComponent owner;

    PopupDismissListener(TopBarComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.settingMenu = null;
    }
}
