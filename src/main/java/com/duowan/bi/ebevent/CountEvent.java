/*
 * Event that carries one int count.
 */
package com.duowan.bi.ebevent;

/**
 * 计数事件
 *
 */

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
