/*
 * Dismisses the held dialog first, then calls the holder's cancel callback if one is set.
 */
package com.bi.minivideo.utils;

import android.view.View;

/**
 * 设置时间 取消监听
 */
class DialogDismissListener implements View.OnClickListener {

    DialogHolder host;

    @Override
    public void onClick(View v) {
        host.dialog.dismiss();
        if (host.listener != null) {
            host.listener.onCancel();
        }
    }
}
