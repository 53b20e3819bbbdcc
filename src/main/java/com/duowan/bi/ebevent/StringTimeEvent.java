/*
 * Event that exposes the key string given to its constructor.
 */
package com.duowan.bi.ebevent;

/**
 * 字符串参数，时间参数
 *
 */

public class StringTimeEvent {

    public String key;

    public StringTimeEvent(String key, long time){
        this.key = key;
    }
}
