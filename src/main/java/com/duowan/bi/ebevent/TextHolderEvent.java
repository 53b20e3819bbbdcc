/*
 * Event with one public text field; it stays null until it is assigned.
 */
package com.duowan.bi.ebevent;

public class TextHolderEvent {
    public String text;
}
