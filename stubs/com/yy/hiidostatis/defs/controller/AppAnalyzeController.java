package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.defs.ConfigAPI;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the installed-app list report, which the stand-in does not make.
 * It records nothing remote.
 */
public class AppAnalyzeController {
    private final StatisAPI statisAPI;
    private final ConfigAPI configAPI;

    public AppAnalyzeController(StatisAPI statisAPI, ConfigAPI configAPI) {
        this.statisAPI = statisAPI;
        this.configAPI = configAPI;
    }

    public void reportAppAnalyze(Context context, long uid) {
        L.brief("AppAnalyzeController: skipped by the stand-in");
    }
}
