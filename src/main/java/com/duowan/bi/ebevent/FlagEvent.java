/*
 * Event that carries one boolean flag.
 */
package com.duowan.bi.ebevent;

/**
 * 开关事件
 *
 */

public class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
