/*
 * Listener for playback events: video size changes, progress, download progress with speed, info
 * and warning messages, and state changes through prepare, start, pause, seek, stop, completion
 * and error codes.
 */
package com.video.yplayer.player;

public interface PlayerCallback {

    void onVideoSizeChanged(int width, int height, int sar_den);
    /**
     * 统一播放进度回调
     */
    void onProgress(long currentPosition, long duration);

    /**
     * 缓存的已下载进度回调
     */
    void onBufferUpdate(long receivedDataLen, long downloadSpeed, long elapsedSeconds);

    void onInfo(long mediaWarnId, String warnContent);

    void onVideoInfo(String message);

    void onPlayStart();

    void onError(int code);

    void onComplete();

    void onStop();

    void onPause();

    void onSeek();

    void onPrepared();

}
