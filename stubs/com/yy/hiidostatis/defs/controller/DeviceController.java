package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.defs.StatisAPI;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: sends the device report on each launch.
 * It records nothing remote.
 */
public class DeviceController {
    private final StatisAPI statisAPI;
    private final Context context;

    public DeviceController(StatisAPI statisAPI, Context context) {
        this.statisAPI = statisAPI;
        this.context = context;
    }

    public void reportDeviceOnLaunch(Context context, long uid) {
        statisAPI.reportDevice(uid);
    }
}
