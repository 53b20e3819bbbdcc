package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.defs.ConfigAPI;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the browser history report, which the stand-in does not make.
 * It records nothing remote.
 */
public class BmHisController {
    private final StatisAPI statisAPI;

    public BmHisController(StatisAPI statisAPI) {
        this.statisAPI = statisAPI;
    }

    public void report(Context context, long uid) {
        L.brief("BmHisController: skipped by the stand-in");
    }
}
