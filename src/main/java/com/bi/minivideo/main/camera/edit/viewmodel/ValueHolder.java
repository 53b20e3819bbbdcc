/*
 * Holds one int set at construction and read through getValue; no setter exists.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

public class ValueHolder {

    private int value = 0;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
