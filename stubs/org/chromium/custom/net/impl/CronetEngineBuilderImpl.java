package org.chromium.custom.net.impl;

import android.content.Context;

import org.chromium.custom.net.ExperimentalCronetEngine;

/*
 * Stand-in for the custom Cronet network library (org.chromium.custom), whose native engine can't
 * be had here. It holds the members the app calls; no native code is loaded.
 */
public abstract class CronetEngineBuilderImpl {

    private final Context context;

    public CronetEngineBuilderImpl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract ExperimentalCronetEngine build();
}
