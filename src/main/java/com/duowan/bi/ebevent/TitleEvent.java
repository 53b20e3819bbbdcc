/*
 * Event that carries one title string.
 */
package com.duowan.bi.ebevent;

/**
 * 标题事件
 *
 */

public class TitleEvent {
    public String title;

    public TitleEvent(String title) {
        this.title = title;
    }
}
