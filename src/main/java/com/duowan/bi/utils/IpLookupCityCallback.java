/*
 * Second step of the chained lookup. It receives the city result and, only when that result
 * carries a non-empty IP, runs the IP detail query with the original consumer on the same thread.
 * Otherwise that consumer is never called.
 */
package com.duowan.bi.utils;

import android.text.TextUtils;

import com.duowan.bi.entity.CheckExtIPInfo;
import com.dralavo.commonutil.util.Callbacks;

class IpLookupCityCallback implements Callbacks.Consumer<CheckExtIPInfo.ExtCityBean> {
    final IpLookupTask ipLookupTask;

    IpLookupCityCallback(IpLookupTask task) {
        ipLookupTask = task;
    }

    @Override
    public void invoke(CheckExtIPInfo.ExtCityBean extCityBean) {
        if (extCityBean != null && !TextUtils.isEmpty(extCityBean.cip)) {
            ipLookupTask.netInfoManager.queryIpInfo(extCityBean.cip, ipLookupTask.callback);
        }
    }
}
