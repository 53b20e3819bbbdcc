/*
 * Event type built from a string; it declares no fields.
 */
package com.duowan.bi.ebevent;

public class TextParamEvent {

    public TextParamEvent(String text){

    }
}
