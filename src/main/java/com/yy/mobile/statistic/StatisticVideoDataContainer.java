/*
 * Builds the same flat JSON report as StatisticNewDataContainer but under namespace videoperf.mob.
 * It inherits its list storage, raw-JSON posting and report callbacks.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class StatisticVideoDataContainer extends StatisticNewDataContainer {
    private static final String TAG = "StatisticVideoDataContainer";

    /**
     * 获取json格式
     */
    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        // An empty list yields null, after which StatisticService calls onReportFail and posts
        // nothing.
        if (reportContext == null || FP.empty(dataList)) return null;
        try {
            final Gson gson = mGsonBuilder.create();
            JsonObject json = new JsonObject();

            List<StatisticDataModelBase> array = new ArrayList<StatisticDataModelBase>();
            for (StatisticDataModelBase model : dataList) {
                // Pending models are tagged with this context and marked reporting; models already
                // in flight are left out.
                if (!model.isReporting) {
                    model.reportContext = reportContext;
                    model.isReporting = true;
                    array.add(model);
                }
            }
            if (array.size() > 0) {
                json.add("playload", gson.toJsonTree(array));
            }

            // Every model is already in flight: there is no payload, so nothing is sent.
            if (gson.toJson(json).equals("{}")) {
                return null;
            }
            // Only the namespace differs from the parent's report; the device and app fields below
            // match it.
            json.addProperty("ns", "videoperf.mob");

            json.addProperty("platform", "android");
            json.addProperty("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            json.addProperty("sid", GuidFactory.getInstance().getGuid());
            json.addProperty("sysversion", ("Android" + Build.VERSION.RELEASE));
            json.addProperty("time", System.currentTimeMillis());
            json.addProperty("device", (Build.MANUFACTURER + "_" + Build.MODEL));
            return gson.toJson(json);
        } catch (Exception e) {
            MLog.error(TAG, e);
            return null;
        }

    }

}
