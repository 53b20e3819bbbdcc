/*
 * Event that exposes the int code given to its constructor.
 */
package com.duowan.bi.ebevent;

public class IntTextEvent {
    public int code;

    public IntTextEvent(int code, String text){
        this.code = code;
    }
}
