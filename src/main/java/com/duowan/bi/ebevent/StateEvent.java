/*
 * Event that carries one int state; the constructor overwrites the default of 1.
 */
package com.duowan.bi.ebevent;

/**
 * 状态事件
 */

public class StateEvent {
    public int state = 1;

    public StateEvent(int state) {
        this.state = state;
    }
}
