package com.yy.hiidostatis.defs.monitor;

import android.view.MotionEvent;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: counts screen touches of the session.
 * It records nothing remote.
 */
public enum ScreenMonitor {
    instance;

    private int touches;

    public synchronized void reset() {
        touches = 0;
    }

    public synchronized void onTouchEvent(MotionEvent ev) {
        if (ev != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touches++;
        }
    }

    public synchronized int getTouches() {
        return touches;
    }
}
