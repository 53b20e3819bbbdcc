/*
 * Event that carries one keyword string.
 */
package com.duowan.bi.ebevent;

public class KeywordEvent {
    public String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }
}
