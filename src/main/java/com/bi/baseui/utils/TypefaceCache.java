/*
 * One shared instance holds a map from font path to Typeface. The map is read and written only
 * inside the synchronized loadTypeface, so concurrent callers asking for the same path load it at
 * most once.
 */
package com.bi.baseui.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font file once and hands out the same Typeface for later requests of that path. A
 * file that can't be loaded gives Typeface.DEFAULT and is tried again next time.
 */
public final class TypefaceCache {

    public static final TypefaceCache instance = new TypefaceCache();

    private final Map<String, Typeface> typefaces = new HashMap<>();

    private TypefaceCache() {
    }

    public synchronized Typeface loadTypeface(String fontPath) {
        Typeface typeface = typefaces.get(fontPath);
        // Typeface.createFromFile throws a RuntimeException when the file cannot be read as a
        // font. Only a successful load is put in the map; a failure is logged with its path.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(fontPath);
                typefaces.put(fontPath, typeface);
            } catch (RuntimeException e) {
                tv.athena.klog.api.KLog.errorWithCause("TypefaceCache", "load font failed: " + fontPath, e);
                return Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
