package com.yy.transvod.download.downloadevent;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: a download event: its type (1 size, 2 done, 3 error, 4 speed,
 * 5 progress).
 * It plays nothing.
 */
public class DownloadManagerEventBase {
    public int eventType;
}
