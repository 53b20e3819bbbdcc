package com.yy.transvod.download.downloadevent;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: a download error code.
 * It plays nothing.
 */
public class DownloadManagerEventDownloadError extends DownloadManagerEventBase {
    public int errorCode;

    public DownloadManagerEventDownloadError(int errorCode) {
        this.eventType = 3;
        this.errorCode = errorCode;
    }
}
