/*
 * Loads the Cronet native library once per process for DownloadManager, guarded by a synchronized
 * static flag.
 */
package com.yy.transvod.download;

import android.content.Context;
import android.util.Log;

import org.chromium.custom.net.ExperimentalCronetEngine;
import org.chromium.custom.net.impl.CronetEngineBuilderImpl;
import org.chromium.custom.net.impl.CronetLibraryLoader;

public class CronetInitializer {

    private static boolean s_initial = false;
    public static synchronized void initial(Context context) {
        if (s_initial) {
            return;
        }
        // The flag is set before loading, so only the first caller reaches the loader.
        s_initial = true;

        Log.i("[cronet]", "cronet_lib load");
        CronetLibraryLoader.ensureInitialized(context, new CronetEngineBuilderImpl(context) {
            @Override
            public ExperimentalCronetEngine build() {
                // No engine is built by this code.
                return null;
            }
        });
    }


}
