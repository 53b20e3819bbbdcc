package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.e;
import com.google.gson.m;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as its parent except for the "ns" value.
 */
public class StatisticVideoDataContainer extends StatisticNewDataContainer {
    private static final String TAG = "StatisticVideoDataContainer";

    /**
     * 获取json格式
     */
    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        // Claims unsent models for this report context the same way its parent does.
        if (reportContext == null || FP.empty(dataList)) return null;
        try {
            final e gson = mGsonBuilder.a();
            m json = new m();

            List<StatisticDataModelBase> array = new ArrayList<StatisticDataModelBase>();
            for (StatisticDataModelBase model : dataList) {
                if (!model.isReporting) {
                    model.reportContext = reportContext;
                    model.isReporting = true;
                    array.add(model);
                }
            }
            if (array.size() > 0) {
                json.a("playload", gson.b(array));
            }

            if (gson.a(json).equals("{}")) {
                return null;
            }
            // Only this namespace sets video reports apart from mobperf ones.
            json.a("ns", "videoperf.mob");

            json.a("platform", "android");
            json.a("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            json.a("sid", GuidFactory.getInstance().getGuid());
            json.a("sysversion", ("Android" + Build.VERSION.RELEASE));
            json.a("time", System.currentTimeMillis());
            json.a("device", (Build.MANUFACTURER + "_" + Build.MODEL));
            return gson.a(json);
        } catch (Exception e) {
            MLog.error(TAG, e);
            return null;
        }

    }

}
