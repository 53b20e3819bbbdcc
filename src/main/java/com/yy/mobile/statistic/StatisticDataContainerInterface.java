/*
 * Declares the container's side of a report cycle. addData collects, getAsJson builds a report
 * under a reportContext, and submitRequest sends it. onReportFail or onReportSuc then take that
 * same context to settle the claimed models.
 */
package com.yy.mobile.statistic;

/**
 * A store of statistic models that StatisticService reports on a period: it collects models,
 * gives the not yet reported ones as JSON for a report (claimed by reportContext), sends the
 * report, and releases or drops the claimed models when the report fails or succeeds.
 */
public interface StatisticDataContainerInterface {

    void addData(StatisticDataModelBase data);

    void clear();

    String getAsJson(Object reportContext, AbstractReportProperty property);

    void onReportFail(Object reportContext);

    void onReportSuc(Object reportContext);

    void submitRequest(Object context, String url, String jsonPostData);
}
