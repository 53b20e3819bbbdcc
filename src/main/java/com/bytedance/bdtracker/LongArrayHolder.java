/*
 * Marker implementation exposing one public, mutable long array that stays null until assigned.
 */
package com.bytedance.bdtracker;

public class LongArrayHolder implements Marker{
    public long[] values;
}
