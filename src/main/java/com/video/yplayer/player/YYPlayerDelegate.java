/*
 * Wraps a YYPlayerProtocol supplied at construction and implements the same interface by passing
 * each call, and each return value, straight through to it. Two methods differ. The one-argument
 * playUrl treats a string that starts with "/" as a local file and adds a local UrlOption.
 * setCacheTime has an empty body, so the cache time is not passed on to the wrapped player. The
 * wrapped reference is assigned only in the constructor.
 */
package com.video.yplayer.player;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

/**
 * Forwards calls to the player it is built with, without a null check.
 */
public class YYPlayerDelegate implements YYPlayerProtocol {

    /**
     * Set once by the constructor; every method except setCacheTime dereferences it.
     */
    private YYPlayerProtocol player;

    public YYPlayerDelegate(YYPlayerProtocol player) {
        this.player = player;
    }

    @Override
    public String getPlayingUrl() {
        return player.getPlayingUrl();
    }

    /**
     * A path such as /data/v.mp4 becomes the two-argument call with a URL_PROTO_LOCAL option. Any
     * string not starting with "/" goes through the plain one-argument playUrl. A null s throws
     * NullPointerException at startsWith before the player is reached.
     */
    @Override
    public void playUrl(String s) {
        // 以"/"开头的视为本地文件
        if (s.startsWith("/")) {
            player.playUrl(s, new UrlOption(UrlOption.UrlProto.URL_PROTO_LOCAL));
        } else {
            player.playUrl(s);
        }
    }

    /**
     * Passes the option through unchanged, with no local-file check, unlike the one-argument form.
     */
    @Override
    public void playUrl(String s, UrlOption urlOption) {
        player.playUrl(s, urlOption);
    }

    @Override
    public Object getPlayerView() {
        return player.getPlayerView();
    }

    @Override
    public IVideoRender getVideoRender() {
        return player.getVideoRender();
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public String getMeta(int type) {
        return player.getMeta(type);
    }

    @Override
    public void setDisplayMode(int mode) {
        player.setDisplayMode(mode);
    }

    @Override
    public void setRotateMode(int mode) {
        player.setRotateMode(mode);
    }

    /**
     * Each of the three setFullViewMode overloads maps to the overload of the wrapped player with
     * the same arguments.
     */
    @Override
    public void setFullViewMode(boolean fullScreen, boolean notConstraintOrientate) {
        player.setFullViewMode(fullScreen, notConstraintOrientate);
    }

    @Override
    public void setFullViewMode(boolean fullScreen) {
        player.setFullViewMode(fullScreen);
    }

    @Override
    public void setFullViewMode(boolean fullScreen, boolean notConstraintOrientate, boolean transparentBackground) {
        player.setFullViewMode(fullScreen, notConstraintOrientate, transparentBackground);
    }

    @Override
    public void setClearColor(float red, float green, float blue, float alpha) {
        player.setClearColor(red, green, blue, alpha);
    }

    @Override
    public void stopPlay() {
        player.stopPlay();
    }

    @Override
    public void pausePlay() {
        player.pausePlay();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void clearRender() {
        player.clearRender();
    }

    @Override
    public void releasePlayer() {
        player.releasePlayer();
    }

    @Override
    public int getPlayerUID() {
        return player.getPlayerUID();
    }

    @Override
    public long getTime() {
        return player.getTime();
    }

    @Override
    public void seekToTime(long ms) {
        player.seekToTime(ms);
    }

    /**
     * Returns without touching the wrapped player.
     */
    @Override
    public void setCacheTime(int cacheTime) {

    }

    @Override
    public void setVolume(int percent) {
        player.setVolume(percent);
    }

    @Override
    public long getLength() {
        return player.getLength();
    }

    @Override
    public void setNumberOfLoops(int count) {
        player.setNumberOfLoops(count);
    }

    @Override
    public void setOrientateMode(int mode) {
        player.setOrientateMode(mode);
    }

    @Override
    public boolean initPlayerLog(String uid, String sid) {
        return player.initPlayerLog(uid, sid);
    }

    @Override
    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener onPlayerStatisticsListener) {
        player.setOnPlayerStatisticsListener(onPlayerStatisticsListener);
    }

    @Override
    public void setOnMessageWrapperListener(OnMessageListenerWrapper onMessageListenerWrapper) {
        player.setOnMessageWrapperListener(onMessageListenerWrapper);
    }
}
