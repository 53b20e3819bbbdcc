package com.yy.transvod.mediafilter;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.api.PlayerConfig;
import com.yy.transvod.api.VodConst;
import com.yy.transvod.yyplayer.UrlOption;

import java.util.concurrent.atomic.AtomicInteger;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: one playback session. With no decoder here, every play ends at
 * once in a decoder error (MET_CALLBACK_PLAYER_ERROR, TR_ERR_CREATE_DEC_FAILED) sent to the callback;
 * there is no video render.
 * It plays nothing.
 */
public class MediaPlaySession implements IVodPlayer {
    private static final AtomicInteger NEXT_UID = new AtomicInteger(1);

    private final int uid = NEXT_UID.getAndIncrement();
    private final PlayerConfig config;
    private volatile int state = VodConst.PLAYER_READY;
    private volatile Callback callback;
    private volatile String url;
    private int volume = 100;
    private int loops;
    private int minCacheTime;
    private int maxCacheTime;

    public MediaPlaySession(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public View setup(Context ctx, Object view) {
        return view instanceof View ? (View) view : null;
    }

    @Override
    public void play(String url) {
        play(url, new UrlOption());
    }

    @Override
    public void play(String url, UrlOption options) {
        this.url = url;
        state = VodConst.PLAYER_ERROR;
        Callback cb = callback;
        if (cb != null) {
            Message msg = Message.obtain();
            msg.what = VodConst.MET_CALLBACK_PLAYER_ERROR;
            msg.arg1 = VodConst.TR_ERR_CREATE_DEC_FAILED;
            msg.arg2 = 0;
            msg.obj = url;
            cb.handleMessage(msg);
        }
    }

    @Override
    public void stop() {
        state = VodConst.PLAYER_STOPPED;
    }

    @Override
    public void clearRender() {
    }

    @Override
    public void release() {
        state = VodConst.PLAYER_INVALID;
        callback = null;
    }

    @Override
    public void pause() {
        if (state == VodConst.PLAYER_PLAYING) {
            state = VodConst.PLAYER_PAUSED;
        }
    }

    @Override
    public void resume() {
        if (state == VodConst.PLAYER_PAUSED) {
            state = VodConst.PLAYER_PLAYING;
        }
    }

    @Override
    public void seekTo(long millis) {
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public void setCacheTime(int minCachedTime, int maxCachedTime) {
        this.minCacheTime = minCachedTime;
        this.maxCacheTime = maxCachedTime;
    }

    @Override
    public void setNumberOfLoops(int loop) {
        this.loops = loop;
    }

    /** Nothing was opened, so there is no meta data. */
    @Override
    public String getMeta(int key) {
        return "";
    }

    @Override
    public void resetSeekTime() {
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public IVideoRender getVideoRender() {
        return null;
    }

    @Override
    public int getNetCodec() {
        return 0;
    }

    @Override
    public void setVolume(int percent) {
        this.volume = percent;
    }
}
