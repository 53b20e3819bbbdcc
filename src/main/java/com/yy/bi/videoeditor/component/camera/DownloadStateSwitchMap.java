/*
 * Builds two identical lookup tables that turn each MaterialItemInfo.DownloadState ordinal into a
 * case number: NONE to 1, DOWNLOADING to 2, DOWNLOADED to 3.
 */
package com.yy.bi.videoeditor.component.camera;

public final class DownloadStateSwitchMap {
    public static final int[] downloadStateMap;
    public static final int[] downloadStateMapAlt;

    static {
        // Sized by values().length so every ordinal is a valid index; any constant not assigned
        // below keeps 0.
        downloadStateMap = new int[MaterialItemInfo.DownloadState.values().length];
        downloadStateMap[MaterialItemInfo.DownloadState.NONE.ordinal()] = 1;
        downloadStateMap[MaterialItemInfo.DownloadState.DOWNLOADING.ordinal()] = 2;
        downloadStateMap[MaterialItemInfo.DownloadState.DOWNLOADED.ordinal()] = 3;
        downloadStateMapAlt = new int[MaterialItemInfo.DownloadState.values().length];
        downloadStateMapAlt[MaterialItemInfo.DownloadState.NONE.ordinal()] = 1;
        downloadStateMapAlt[MaterialItemInfo.DownloadState.DOWNLOADING.ordinal()] = 2;
        downloadStateMapAlt[MaterialItemInfo.DownloadState.DOWNLOADED.ordinal()] = 3;
    }
}
