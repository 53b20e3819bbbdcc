/*
 * Process-wide store that groups finished models by action name and turns the ones not yet in
 * flight into one JSON report. getAsJson tags each pending model with the report context and marks
 * it reporting, and submitRequest posts the JSON. The response callbacks use that same context
 * object, compared by identity, either to drop the sent models on success or to clear their flag
 * on failure so the next round sends them again. addData, getAsJson and both callbacks are
 * synchronized on the singleton.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @see StatisticDataContainerInterface
 * 统计数据的实现类, 对该数据进行add, clear
 */
public class StatisticDataContainer implements StatisticDataContainerInterface {

    private static final String TAG = "StatisticDataContainer";
    private final GsonBuilder mGsonBuilder = new GsonBuilder();
    private static StatisticDataContainer mInstance;

    /**
     * Keys are action names from getActionName; a key stays in the map after all its models are
     * removed.
     */
    private Map<String, List<StatisticDataModelBase>> dataMap;

    private StatisticDataContainer() {
        mGsonBuilder.excludeFieldsWithoutExposeAnnotation().serializeNulls();
        dataMap = new ConcurrentHashMap<String, List<StatisticDataModelBase>>();
    }

    /**
     * Synchronized lazy creation, so concurrent first callers get the same instance.
     */
    public synchronized static StatisticDataContainer instance() {
        if (mInstance == null) {
            mInstance = new StatisticDataContainer();
        }

        return mInstance;
    }

    /**
     * add data
     * 
     * @param model 被添加的Model
     */
    @Override
    public synchronized void addData(StatisticDataModelBase model) {
        // Models without an action name are dropped, since they have no key to group under.
        if(model == null || model.getActionName() == null) return;
        String actionName = model.getActionName();
        if (!dataMap.containsKey(actionName)) {
            // The plain ArrayList is not thread-safe; every method that touches it is synchronized.
            dataMap.put(actionName, new ArrayList<StatisticDataModelBase>());
        }
        if(dataMap.get(actionName) == null) dataMap.put(actionName, new ArrayList<StatisticDataModelBase>());
        dataMap.get(actionName).add(model);
    }

    /**
     * clear data;
     */
    @Override
    public void clear() {
        dataMap.clear();
    }

    @Override
    public synchronized String getAsJson(Object reportContext, AbstractReportProperty property) {
        // Because emptied lists stay in the map, this check only catches a container that never
        // received data; a map of empty lists reaches the "{}" check below instead.
        if (reportContext == null || FP.empty(dataMap)) return null;
        try {
            final Gson gson = mGsonBuilder.create();
            JsonObject json = new JsonObject();
            for (Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
                List<StatisticDataModelBase> array = new ArrayList<StatisticDataModelBase>();
                for (StatisticDataModelBase model : entry.getValue()) {
                    // Models already carried by another in-flight report are skipped, so a model
                    // is not put into two reports in flight at once.
                    if (!model.isReporting) {
                        model.reportContext = reportContext;
                        model.isReporting = true;
                        array.add(model);
                    }
                }
                if(array.size() > 0) {
                    json.add(entry.getKey(), gson.toJsonTree(array));
                }
            }
            // Nothing is pending in any action: null is returned before the device fields are
            // added, so no empty report is posted.
            if(gson.toJson(json).equals("{}")){
                return null;
            }
            json.addProperty("app_ver", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            json.addProperty("platform", "android");
            json.addProperty("os_ver", "Android" + Build.VERSION.RELEASE);
            json.addProperty("hardware", Build.MANUFACTURER + "_" + Build.MODEL);
            json.addProperty("network", NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()));
            // Without a property the report goes out without uid, and only an error is logged.
            if (null != property) {
                json.addProperty("uid", property.getUid());
            } else {
                MLog.error(TAG, "statistic get json data error! can not get uid!");
            }
			if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, gson.toJson(json));
            }
			return gson.toJson(json);
        } catch (Exception e) {
            MLog.error(TAG, e);
            return null;
        }

    }

    @Override
    public synchronized void onReportFail(Object reportContext) {
        Iterator<Entry<String, List<StatisticDataModelBase>>> iterator = dataMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Entry<String, List<StatisticDataModelBase>> entry = iterator.next();
            for(StatisticDataModelBase model : entry.getValue()) {
                // Identity comparison: only models tagged with this exact context object are
                // released for the next round.
                if (model.reportContext == reportContext) {
                    model.isReporting = false;
                }
            }
        }
    }

    @Override
    public synchronized void onReportSuc(Object reportContext) {

        for(Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
            Iterator<StatisticDataModelBase> i = entry.getValue().iterator();
            while(i.hasNext()) {
                StatisticDataModelBase model = i.next();
                if (model.reportContext == reportContext) {
                    // Removing through the iterator avoids ConcurrentModificationException on the
                    // ArrayList.
                    i.remove();
                }
            }
        }
    }

    @Override
    public void submitRequest(final Object context, String url, String jsonPostData) {
        DefaultRequestParam param = new DefaultRequestParam();
        // The whole JSON goes as a single multipart field named yy_mobile_stat.
        param.put("yy_mobile_stat", jsonPostData);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "postData, yy_mobile_stat : " + jsonPostData);
        }
        // The callbacks run the synchronized report methods with the same context that was passed
        // to getAsJson, closing the cycle.
        RequestManager.instance().submitMultipartPostRequest(url, param, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "postData succeed! " + response);
                }
                onReportSuc(context);
            }

        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError reason) {
                MLog.error(TAG, "postData failed! " + reason.toString());
                onReportFail(context);
            }
        });
    }
}
