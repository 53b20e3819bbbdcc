package com.yy.hiidostatis.api;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: a sink for the SDK log lines, set through HiidoSDK.setLogWriter.
 * It records nothing remote.
 */
public interface StatisLogWriter {
    /** priority is an android.util.Log level. */
    void write(int priority, String msg);
}
