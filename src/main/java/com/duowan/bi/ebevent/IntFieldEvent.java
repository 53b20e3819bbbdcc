/*
 * Event that carries one public int value.
 */
package com.duowan.bi.ebevent;

public class IntFieldEvent {
    public int value;

    public IntFieldEvent(int value) {
        this.value = value;
    }
}
