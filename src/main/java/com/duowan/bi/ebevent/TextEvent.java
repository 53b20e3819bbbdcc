/*
 * Event that carries one text string.
 */
package com.duowan.bi.ebevent;

public class TextEvent {
    public String text;

    public TextEvent(String text){
        this.text = text;
    }
}
