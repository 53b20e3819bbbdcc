package com.bytedance.bdtracker;

import android.content.Context;

import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the auto-track part of the Hiido statistics SDK (short name aw0 in the SDK's
 * minified build), which can't be had here. It records nothing remote: starting the automatic
 * tracking only logs that it is off in this build.
 */
public class aw0 {

    /** Starts automatic event tracking for appkey; the stand-in tracks nothing. */
    public static void b(Context context, String appkey, String ver, String sdkVer, String urlHost,
                         String urlAddress, String testServer) {
        L.brief("auto track for %s (sdk %s) is off in the stand-in", appkey, sdkVer);
    }
}
