/*
 * Event that carries one content string.
 */
package com.duowan.bi.ebevent;

public class ContentEvent {
    public String content;

    public ContentEvent(String content) {
        this.content = content;
    }
}
