/*
 * Pairs a download progress value with the music info it belongs to.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.music.service.MusicStoreInfoData;

public class MusicDownloadResult {
    public int progress;
    public MusicStoreInfoData data;

    public MusicDownloadResult(int progress, MusicStoreInfoData data) {
        this.progress = progress;
        this.data = data;
    }
}
