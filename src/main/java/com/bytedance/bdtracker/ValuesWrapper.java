/*
 * Wraps one ContentValues so that a row's columns can be filled through typed put overloads and
 * then handed out with getValues().
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;

/**
 * The column values of one row, as a table mapper (ServiceComponent) builds them from an entity
 * and hands them to SQLite.
 */
public class ValuesWrapper {
    private final ContentValues values = new ContentValues();

    /**
     * Returns the live object, not a copy, so later puts still show up in it.
     */
    public ContentValues getValues() {
        return values;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, byte[] value) {
        values.put(key, value);
    }

    /**
     * ContentValues stores a null Integer or Long as a null column value.
     */
    public void put(String key, Integer value) {
        values.put(key, value);
    }

    public void put(String key, Long value) {
        values.put(key, value);
    }
}
