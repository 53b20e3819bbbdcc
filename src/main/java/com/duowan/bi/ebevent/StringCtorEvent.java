/*
 * Event type built from a string; it declares no fields.
 */
package com.duowan.bi.ebevent;

public class StringCtorEvent {

    public StringCtorEvent(String text){

    }
}
