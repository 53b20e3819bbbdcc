/*
 * Base for every statistic model. It holds the report context and in-flight flag that containers
 * set while a copy is being sent, and it queues a shallow clone of itself into the singleton
 * container so the live instance can be reset and reused.
 */
package com.yy.mobile.statistic;

import com.yy.mobile.util.log.MLog;

/**
 * 统计模型基类，所有数据模型需要继承自这里
 * <p/>
 * 静态数据模型可能被多次发送，或不发送
 */
public abstract class StatisticDataModelBase implements Cloneable {

    protected Object reportContext = null;

    /**
     * 表明数据是否正在发送, 如果该值为true, 数据不会被重复上报
     */
    protected boolean isReporting = false;

    private static final String TAG = "StatisticDataModelBase";


    protected abstract String getActionName();

    protected void reset() {
        isReporting = false;
        reportContext = null;
    }

    protected void sendToContainer() {
        try {
            StatisticDataContainer.instance().addData(this.clone());
        } catch (CloneNotSupportedException e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    protected StatisticDataModelBase clone() throws CloneNotSupportedException {
        return (StatisticDataModelBase) super.clone();
    }
}
