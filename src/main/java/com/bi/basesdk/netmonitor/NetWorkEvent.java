/*
 * Network change event that records the previous and current network type, a state code and a
 * sequence number. Its predicates read combinations of these values. NetWorkMonitor fills the
 * fields with its own codes: state 0 connected, 1 connecting, 2 disconnected, -1 invalid, and type
 * -1 invalid.
 */
package com.bi.basesdk.netmonitor;

import com.bytedance.bdtracker.Marker;

/**
 * @description 网络状态事件
 *
 */
public class NetWorkEvent implements Marker{
    /**
     * 之前的网络类型
     */
    public int preNetWorkType;
    /**
     * 当前的网络类型
     */
    public int netWorkType;
    /**
     * 当前网络状态
     */
    public int state;
    /**
     * Sequence number taken from NetWorkMonitor's event counter, starting at 0.
     */
    public int order;
    /**
     * 是否为连接状态
     * @return
     */
    public boolean isConnected() {
        // True only for state 0 with type 0 or 1. For example, state 1 (connecting) on type 1
        // gives false.
        return state == 0 && ((netWorkType == 1) || (netWorkType == 0));
    }

    /**
     * 是否切换为移动数据
     * @return
     */
    public boolean isToMobile() {
        // Needs an actual change, so pre 1 → now 0 is true, while pre 0 → now 0 is false. A pre
        // value of -1 also counts as a change.
        return (preNetWorkType != 0) && netWorkType == 0;
    }

    /**
     * 是否切换为WIFI
     * @return
     */
    public boolean isToWifi() {
        return (preNetWorkType != 1) && netWorkType == 1;
    }

    /**
     * 当前是否为WIFI
     * @return
     */
    public boolean isWifi() {
        return netWorkType == 1;
    }
    /**
     * 是否切换为断开连接
     * @return
     */
    public boolean isToDisConnect() {
        // Requires state 2, but NetWorkMonitor's delayed disconnect event uses state -1, which
        // matches isToError instead.
        return state == 2 && netWorkType == -1;
    }

    /**
     * 很少见到的网络状态，可能是网络类型出错了
     * @return
     */
    public boolean isToError() {
        return state == -1 && netWorkType == -1;
    }

    @Override
    public String toString() {
        return "NetWorkEvent{" +
                "preNetWorkType=" + preNetWorkType +
                ", netWorkType=" + netWorkType +
                ", state=" + state +
                ", order=" + order +
                ", isToMobile=" + isToMobile() +
                ", isToWifi=" + isToWifi() +
                ", isToError=" + isToError() +
                ", isToDisConnect=" + isToDisConnect() +

                '}';
    }
}
