package com.video.yplayer.player;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

/**
 * Forwards every call to the wrapped player without a null check. player must be set before any
 * method is called, or a NullPointerException follows.
 */
public class YYPlayerDelegate implements YYPlayerProtocol {

    private YYPlayerProtocol player;

    @Override
    public String getPlayingUrl() {
        return player.getPlayingUrl();
    }

    @Override
    public void playUrl(String s) {
        // 以"/"开头的视为本地文件
        if (s.startsWith("/")) {
            player.playUrl(s, new UrlOption(UrlOption.UrlProto.URL_PROTO_LOCAL));
        } else {
            player.playUrl(s);
        }
    }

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
    public String getMeta(int i) {
        return player.getMeta(i);
    }

    @Override
    public void setDisplayMode(int i) {
        player.setDisplayMode(i);
    }

    @Override
    public void setRotateMode(int i) {
        player.setRotateMode(i);
    }

    @Override
    public void setFullViewMode(boolean b, boolean b1) {
        player.setFullViewMode(b, b1);
    }

    @Override
    public void setFullViewMode(boolean b) {
        player.setFullViewMode(b);
    }

    @Override
    public void setFullViewMode(boolean b, boolean b1, boolean b2) {
        player.setFullViewMode(b, b1, b2);
    }

    @Override
    public void setClearColor(float v, float v1, float v2, float v3) {
        player.setClearColor(v, v1, v2, v3);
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
    public void seekToTime(long l) {
        player.seekToTime(l);
    }

    @Override
    public void setCacheTime(int i) {

    }

    @Override
    public void setVolume(int i) {
        player.setVolume(i);
    }

    @Override
    public long getLength() {
        return player.getLength();
    }

    @Override
    public void setNumberOfLoops(int i) {
        player.setNumberOfLoops(i);
    }

    @Override
    public void setOrientateMode(int i) {
        player.setOrientateMode(i);
    }

    @Override
    public boolean initPlayerLog(String s, String s1) {
        return player.initPlayerLog(s, s1);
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
