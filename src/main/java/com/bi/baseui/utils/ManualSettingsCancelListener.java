/*
 * Handles the cancel button of the manual-settings dialog. It runs the helper's cancel callback if
 * one is set, then clears the callback and sets the helper's request code to 4.
 */
package com.bi.baseui.utils;

import android.content.DialogInterface;

final class ManualSettingsCancelListener implements DialogInterface.OnClickListener {

    RequestPermissionHelper helper;

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        tv.athena.klog.api.KLog.info("RequestPermissionHelper", "showManualSettingsDialog Cancel!");
        CancelCallback tempListener = RequestPermissionHelper.getListener(helper);
        if (tempListener != null) {
            tempListener.onCancel();
        }

        RequestPermissionHelper.setListener(helper, null);
        RequestPermissionHelper.setRequestCode(helper, 4);
    }
}
