package com.yy.transvod.yyplayer;

import com.yy.transvod.api.IVideoRender;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the player interface the app drives.
 * It plays nothing.
 */
public interface YYPlayerProtocol {
    boolean initPlayerLog(String uid, String sid);

    IVideoRender getVideoRender();

    String getPlayingUrl();

    void playUrl(String url);

    void playUrl(String url, UrlOption option);

    Object getPlayerView();

    void play();

    String getMeta(int type);

    void setDisplayMode(int mode);

    void setRotateMode(int mode);

    void setOrientateMode(int mode);

    void setFullViewMode(boolean fullScreen);

    void setFullViewMode(boolean fullScreen, boolean notConstraintOrientate);

    void setFullViewMode(boolean fullScreen, boolean notConstraintOrientate, boolean transparentBackground);

    void setClearColor(float red, float green, float blue, float alpha);

    void stopPlay();

    void pausePlay();

    boolean isPlaying();

    void clearRender();

    void releasePlayer();

    int getPlayerUID();

    long getTime();

    void seekToTime(long ms);

    void setCacheTime(int cacheTime);

    void setVolume(int percent);

    long getLength();

    void setNumberOfLoops(int count);

    void setOnPlayerStatisticsListener(OnPlayerStatisticsListener listener);

    void setOnMessageWrapperListener(OnMessageListenerWrapper listener);
}
