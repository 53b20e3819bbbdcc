/*
 * Stand-in for the app's server, which can't be had here: zbuser.getSplash (SplashRequest), the splash
 * screen that the app's start stores and shows. It hands out the splash of its data: a placeholder
 * picture that the stand-in serves, shown for SHOW_SECONDS, valid from the start of the request's day
 * (UTC) for DAYS days.
 */
package com.duowan.bi.stubserver;

import com.duowan.bi.wup.ZB.SplashRsp;
import com.duowan.taf.jce.JceStruct;

final class SplashRoutes {

    /** The splash of the data set: its picture's name under /img/, show time and days valid. */
    static final String PICTURE = "splash";
    static final int SHOW_SECONDS = 3;
    static final int DAYS = 7;

    private final String baseUrl;

    SplashRoutes(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The reply to a splash function, or null for any other function. */
    JceStruct handle(String func) {
        if (!"getSplash".equals(func)) {
            return null;
        }
        int now = (int) (System.currentTimeMillis() / 1000L);
        SplashRsp rsp = new SplashRsp();
        rsp.sPicUrl = baseUrl + "/img/" + PICTURE + ".png";
        rsp.sLink = "";
        rsp.iBeginTime = now - now % 86400;
        rsp.iEndTime = rsp.iBeginTime + DAYS * 86400 - 1;
        rsp.sMd5 = "";
        rsp.iShowTime = SHOW_SECONDS;
        rsp.sExternAdId = "";
        rsp.sPkgName = "";
        rsp.sAppName = "";
        return rsp;
    }
}
