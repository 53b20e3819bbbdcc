/*
 * Contract for watching one looper: set an ANR listener with an optional timeout and target
 * thread, set a per-message listener, then start and stop the monitoring.
 */
package com.yy.mobile.stuckminor.base;

import android.content.Context;

public interface ILooperMonitor {
    void setANRListener(Context context, IANRListener listener);

    void setANRListener(Context context, IANRListener listener, long timeOutTime);

    void setANRListener(Context context, IANRListener listener, long timeOutTime, Thread targetThread);

    void setMsgListener(IMsgListener listener);

    void start();

    void stop();
}
