/*
 * Event carrying one string, set by its only constructor.
 */
package com.duowan.bi.ebevent;

public class TextEvent2 {
    /**
     * 文本
     */
    public String text;

    public TextEvent2(String text) {
        this.text = text;
    }
}
