package com.yy.transvod.download.downloadevent;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the size of the downloaded video.
 * It plays nothing.
 */
public class DownloadManagerEventVideoSize extends DownloadManagerEventBase {
    public long videoSize;

    public DownloadManagerEventVideoSize(long videoSize) {
        this.eventType = 1;
        this.videoSize = videoSize;
    }
}
