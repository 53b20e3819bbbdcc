package com.yy.hiidostatis.testui;

import android.app.Activity;

import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the debug floating window of reports. No window is drawn here;
 * it keeps the debug flag and the appkey filter.
 * It records nothing remote.
 */
public enum FloatingService {
    INSTANCT;

    private volatile boolean debug;
    private volatile boolean init;
    private volatile String filterAppkey;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setFilterAppkey(String appkey) {
        this.filterAppkey = appkey;
    }

    public boolean isInit() {
        return init;
    }

    public void showFloatingWindow(Activity activity) {
        init = true;
        L.brief("floating report window for appkey %s is not drawn by the stand-in", filterAppkey);
    }
}
