/*
 * Event type built from an int; it declares no fields.
 */
package com.duowan.bi.ebevent;

public class IntArgEvent {

    public IntArgEvent(int value){

    }
}
