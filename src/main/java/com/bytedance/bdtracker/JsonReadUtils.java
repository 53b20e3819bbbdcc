/*
 * Reads one float from an android.util.JsonReader whose value may be wrapped in an array, and
 * leaves the reader just past that whole value.
 */
package com.bytedance.bdtracker;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Reading numbers of an animation file: a value may be a plain number or an array whose first
 * element is the number (the rest of the array is skipped).
 */
final class JsonReadUtils {
    private JsonReadUtils() {
    }

    static float readFloat(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                // Example: [2.5, 0, 1] gives 2.5f and the remaining elements are skipped. An empty
                // array makes nextDouble throw.
                float value = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return value;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }
}
