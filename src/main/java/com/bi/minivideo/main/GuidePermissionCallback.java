/*
 * Relays the result of a permission pre-request to the wrapped GuideActivity. The denied and
 * granted paths both re-run its permission check and icon refresh, then report a stat that differs
 * only in its second argument, "0" or "1". Cancelling does nothing.
 */
package com.bi.minivideo.main;

import android.Manifest;

import com.bi.baseui.basecomponent.BaseActivity;

import tv.athena.klog.api.KLog;

class GuidePermissionCallback implements BaseActivity.PreRequestCallback {

    final GuideActivity activity;

    GuidePermissionCallback(GuideActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onNoPermission() {
        KLog.c("BaseActivity", " onPermissionCallback noPermission");
        activity.checkPermissions();
        activity.updatePermissionIcons();
        activity.reportStats("3", "0");
    }

    @Override
    public void onHasPermission() {
        KLog.c("BaseActivity", " onPermissionCallback has per");
        activity.checkPermissions();
        activity.updatePermissionIcons();
        activity.reportStats("3", "1");
        // Granted fine location raises pendingFlag; an already raised flag stays as it is.
        if (activity.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)){
            if (!activity.pendingFlag){
                activity.pendingFlag = true;
            }
        }

    }

    @Override
    public void onCancel() {

    }
}
