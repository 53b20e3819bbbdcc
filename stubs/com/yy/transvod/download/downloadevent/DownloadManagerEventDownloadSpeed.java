package com.yy.transvod.download.downloadevent;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: a download speed sample: bytes in a time span.
 * It plays nothing.
 */
public class DownloadManagerEventDownloadSpeed extends DownloadManagerEventBase {
    public boolean isAsync;
    public long bytes;
    public long timeMillis;

    public DownloadManagerEventDownloadSpeed(boolean isAsync, long bytes, long timeMillis) {
        this.eventType = 4;
        this.isAsync = isAsync;
        this.bytes = bytes;
        this.timeMillis = timeMillis;
    }
}
