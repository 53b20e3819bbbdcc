/*
 * Event that carries one label string.
 */
package com.duowan.bi.ebevent;

/**
 * 标签事件
 *
 */

public class LabelEvent {
    public String label;

    public LabelEvent(String label) {
        this.label = label;
    }
}
