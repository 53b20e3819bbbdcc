package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.defs.ConfigAPI;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the SDK version check against the server, which cannot be reached here.
 * It records nothing remote.
 */
public class SdkVerController {
    private final ConfigAPI configAPI;

    public SdkVerController(ConfigAPI configAPI) {
        this.configAPI = configAPI;
    }

    public void startSdkVerCheck(Context context) {
        L.brief("SdkVerController: skipped by the stand-in");
    }
}
