/*
 * Implements Marker; the constructor ignores its string argument and stores nothing.
 */
package com.bytedance.bdtracker;

public final class ParamHolder implements Marker {
    public ParamHolder(String str) {
    }
}
