/*
 * Generic over the result type V, so a single parse signature can be implemented once for each
 * kind of value.
 */
package com.bytedance.bdtracker;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animation file from JSON, with lengths multiplied by scale.
 */
public interface JsonValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
