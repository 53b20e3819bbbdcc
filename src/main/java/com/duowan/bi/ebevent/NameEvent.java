/*
 * Event that carries one name string.
 */
package com.duowan.bi.ebevent;

/**
 * 名字事件
 *
 */

public class NameEvent {
    public String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
