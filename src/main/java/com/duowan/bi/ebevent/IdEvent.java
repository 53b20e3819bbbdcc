/*
 * Event that carries one long id.
 */
package com.duowan.bi.ebevent;

/**
 * ID事件
 *
 */

public class IdEvent {
    public long id;

    public IdEvent(long id) {
        this.id = id;
    }
}
