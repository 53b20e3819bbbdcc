package com.yy.transvod.transvod;

import com.yy.transvod.download.IDownloadManager;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the DNS bridge of the native downloader. There is no native
 * library here; it keeps the download settings it is given.
 * It plays nothing.
 */
public class DnsProxy {
    private static volatile IDownloadManager.DownloadManagerConfigure configure;

    public static void nativeClassInit() {
    }

    public static void setContext(IDownloadManager.DownloadManagerConfigure config) {
        configure = config;
    }
}
