/*
 * Base for list-backed report containers. It prepares a Gson builder that writes only @Expose
 * fields and keeps nulls, and a CopyOnWriteArrayList for subclasses, while its own interface
 * methods store nothing and report nothing.
 */
package com.yy.mobile.statistic;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseStatisticDataContainer implements StatisticDataContainerInterface {

    protected List<StatisticDataModelBase> dataList;

    protected GsonBuilder mGsonBuilder = new GsonBuilder();

    public BaseStatisticDataContainer() {
        mGsonBuilder.excludeFieldsWithoutExposeAnnotation().serializeNulls();
        dataList = new CopyOnWriteArrayList<StatisticDataModelBase>();
    }


    @Override
    public void addData(StatisticDataModelBase data) {

    }

    @Override
    public void clear() {

    }

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {

        // With null here, StatisticService treats the container as having nothing to send and
        // calls onReportFail.
        return null;
    }

    @Override
    public void onReportFail(Object reportContext) {

    }

    @Override
    public void onReportSuc(Object reportContext) {

    }

    @Override
    public void submitRequest(Object context, String url, String jsonPostData) {

    }
}
