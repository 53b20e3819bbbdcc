/*
 * Supplies the user id written as uid into StatisticDataContainer reports.
 */
package com.yy.mobile.statistic;

public abstract class AbstractReportProperty {
    public abstract long getUid();
}
