/*
 * Receives a chosen track with its click type, and clip changes with timing values.
 */
package com.bi.baseapi.music.service;

public interface OnMusicSelectListener {
    void onMusicSelected(MusicStoreInfoData data, int clickType);
    void onMusicClipChanged(MusicStoreInfoData data, int disMusicTime,int startTime,int duration);
}
