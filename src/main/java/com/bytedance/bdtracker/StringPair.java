/*
 * Final Marker implementation built from two strings; it declares no fields.
 */
package com.bytedance.bdtracker;

public final class StringPair implements Marker{

    public StringPair(String host, String target) {
    }
}
