/*
 * Event that carries one tag string.
 */
package com.duowan.bi.ebevent;

/**
 * 标签事件
 *
 */

public class TagEvent {
    public String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }
}
