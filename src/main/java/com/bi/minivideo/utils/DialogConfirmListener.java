/*
 * Dismisses the held dialog first, then calls the holder's confirm callback if one is set.
 */
package com.bi.minivideo.utils;

import android.view.View;

/**
 * 设置时间 确认监听
 */
class DialogConfirmListener implements View.OnClickListener {

    DialogHolder host;

    @Override
    public void onClick(View v) {
        host.dialog.dismiss();
        if (host.listener != null) {
            host.listener.onConfirm();
        }
    }
}
