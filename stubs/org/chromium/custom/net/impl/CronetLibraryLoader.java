package org.chromium.custom.net.impl;

import android.content.Context;

/*
 * Stand-in for the custom Cronet network library (org.chromium.custom), whose native engine can't
 * be had here. It holds the members the app calls; no native code is loaded.
 */
public class CronetLibraryLoader {

    private static boolean sInitialized;

    /** There is no native library to load; this only marks the loader as done. */
    public static synchronized void ensureInitialized(Context context, CronetEngineBuilderImpl builder) {
        sInitialized = true;
    }
}
