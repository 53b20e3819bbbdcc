/*
 * Event that carries one boolean flag; the constructor overwrites the default of false.
 */
package com.duowan.bi.ebevent;

/**
 * 切换事件事件
 *
 */

public class ToggleEvent {
    public boolean flag = false;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }
}
