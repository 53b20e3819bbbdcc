/*
 * Records one timed operation as a statistics sample. When timing ends, onTimeout snapshots the
 * key, network name, wall-clock time and the cost reported by the parent class. sendToContainer
 * then adds a clone to the statistics container, but only when that cost falls inside the accepted
 * range.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.StatisticNewDataContainer;
import com.yy.mobile.statistic.StatisticService;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

public class CommonOptionSamplingModel extends DurationStatisticDataModel {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("network")
    private String network;

    @Expose
    @SerializedName("cost")
    private long cost;

    @Expose
    @SerializedName("eventtime")
    private long eventTime;


    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }

    /**
     * Subclasses may override this; onTimeout copies its result into the serialized key field.
     */
    protected String getKey() {
        return key;
    }

    /*
     * 接口超时
     */
    @Override
    protected long onTimeout() {
        // If timing is not running, no field is filled and 0 is returned.
        if (!isRunning()) {
            return 0;
        }

        key = getKey();
        network = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        eventTime = System.currentTimeMillis();
        // The parent's onTimeout supplies the measured cost; this override itself always returns
        // 0.
        cost = super.onTimeout();

        return 0;
    }

    /**
     * 发送给实体容器
     */
    @Override
    protected void sendToContainer() {
        try {
            // The uid is read when sending, not when timing ends.
            uid = AppContextHolder.getUid();
           MLog.info("Stub", getKey()+" end timecost=" + cost);
            // Only costs strictly between 0 and 30 * 1000 are kept: 0 or 30000 is dropped, and
            // 29999 is added. A clone, not this instance, goes into the container.
            if (0 < cost && cost < 30 * 1000) {
                StatisticService.instance().getContainer(StatisticNewDataContainer.class).addData(clone());
            }
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, the sample is logged and dropped.
            MLog.error("CostCommonOptionSampling", e);
        }

    }

    @Override
    public String toString() {
        return " key =" + key + " uid =" + uid + " network =" + network + " cost =" + cost + " eventtime =" + eventTime;
    }
}
