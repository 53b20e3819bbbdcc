package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.inner.util.DefaultPreference;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: sends the install report once per install, remembered in the SDK
 * preferences.
 * It records nothing remote.
 */
public class InstallController {
    private static final String PREF_INSTALL_REPORTED = "PREF_INSTALL_REPORTED";

    private final StatisAPI statisAPI;

    public InstallController(StatisAPI statisAPI) {
        this.statisAPI = statisAPI;
    }

    public synchronized void sendInstallationReportIfNotYet(Context context) {
        DefaultPreference pref = DefaultPreference.getPreference();
        if ("1".equals(pref.getPrefString(context, PREF_INSTALL_REPORTED, null))) {
            return;
        }
        statisAPI.reportInstall(0);
        pref.setPrefString(context, PREF_INSTALL_REPORTED, "1");
    }
}
