package com.yy.transvod.download.downloadevent;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: download progress: bytes done of the total.
 * It plays nothing.
 */
public class DownloadManagerEventDownloadProgress extends DownloadManagerEventBase {
    public long downloaded;
    public long total;

    public DownloadManagerEventDownloadProgress(long downloaded, long total) {
        this.eventType = 5;
        this.downloaded = downloaded;
        this.total = total;
    }
}
