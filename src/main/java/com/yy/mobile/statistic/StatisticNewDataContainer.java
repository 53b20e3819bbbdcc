/*
 * Flat-list report container that sends every pending model as one JSON body tagged with namespace
 * mobperf. getAsJson marks the pending models with the report context, and submitRequest posts the
 * string as an application/json body. The success callback then removes those models, or the
 * failure callback releases them for the next round. None of the methods are synchronized; the
 * CopyOnWriteArrayList from the base class is what lets additions, removals and iteration overlap.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的statistic类
 */
public class StatisticNewDataContainer extends BaseStatisticDataContainer {

    private static final String TAG = "StatisticNewDataContainer";

    @Override
    public void addData(StatisticDataModelBase data) {
        // Null models are ignored, and unlike StatisticDataContainer there is no grouping by
        // action name.
        if (data == null) return;
        dataList.add(data);
    }

    @Override
    public void clear() {
        dataList.clear();
    }

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        if (reportContext == null || FP.empty(dataList)) return null;
        try {
            final Gson gson = mGsonBuilder.create();
            JsonObject json = new JsonObject();

            List<StatisticDataModelBase> array = new ArrayList<StatisticDataModelBase>();
            for (StatisticDataModelBase model : dataList) {
                // Models already in another in-flight report keep their original context and are
                // left out.
                if (!model.isReporting) {
                    model.reportContext = reportContext;
                    model.isReporting = true;
                    array.add(model);
                }
            }
            if (array.size() > 0) {
                json.add("playload", gson.toJsonTree(array));
            }

            // Reached when every model is already reporting, which leaves no payload key.
            if (gson.toJson(json).equals("{}")) {
                return null;
            }
            json.addProperty("ns", "mobperf");
            json.addProperty("platform", "android");
            json.addProperty("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            json.addProperty("sid", GuidFactory.getInstance().getGuid());
            json.addProperty("sysversion", ("Android" + Build.VERSION.RELEASE));
            // Wall-clock milliseconds at the moment the report is built.
            json.addProperty("time", System.currentTimeMillis());
            json.addProperty("device", (Build.MANUFACTURER + "_" + Build.MODEL));
            return gson.toJson(json);
        } catch (Exception e) {
            MLog.error(TAG, e);
            return null;
        }

    }

    @Override
    public void onReportFail(Object reportContext) {
        for (StatisticDataModelBase model : dataList) {
            // Matching is by identity on the context object passed in by StatisticService.
            if (model.reportContext == reportContext) {
                model.isReporting = false;
            }
        }
    }

    @Override
    public void onReportSuc(Object reportContext) {

        // Iterates a snapshot of the copy-on-write list, so removing inside the loop does not
        // disturb the iteration.
        for (StatisticDataModelBase model : dataList) {
            if (model.reportContext == reportContext) {
                dataList.remove(model);
            }
        }
    }

    /**
     * 发送协议
     */
    @Override
    public void submitRequest(final Object context, String requestUrl, String jsonPostData) {
        DefaultRequestParam param = new DefaultRequestParam();
        // Uses an empty request parameter object; the JSON travels as the raw body set below, not
        // as a form field as in StatisticDataContainer.
        StringPostRequest stringRequest = new StringPostRequest<String>(requestUrl, param, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "jorin postData succeed! " + response);
                }
                onReportSuc(context);
            }

        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError reason) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "jorin reportByHttp : onErrorResponse", reason.toString());
                }
                onReportFail(context);
            }
        });
        stringRequest.setContentType("application/json");
        stringRequest.setString(jsonPostData);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 0f));
        RequestManager.instance().submitRequest(stringRequest);
    }

}
