/*
 * Event that carries one public int value.
 */
package com.duowan.bi.ebevent;

public class IntValueEvent {
    public int value;

    public IntValueEvent(int value) {
        this.value = value;
    }
}
