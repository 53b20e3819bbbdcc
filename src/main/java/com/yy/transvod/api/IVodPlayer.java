/*
 * Contract for a video-on-demand player. setup returns the view to show, and play, pause, resume,
 * seekTo and stop drive playback. Events come back through Callback.handleMessage as Android
 * Message objects, and getVideoRender exposes the renderer behind the player.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.yy.transvod.yyplayer.UrlOption;

public interface IVodPlayer {
    interface Callback {
        void handleMessage(Message msg);
        boolean isSeeking();
    }


    View setup(Context ctx, Object view);
    void play(String url);
    void play(String url, @SuppressWarnings("rawtypes") UrlOption options);
    void stop();
    void clearRender();
    void release();
    void pause();
    void resume();
    void seekTo(long millis);
    int getUid();
    void setCacheTime(int minCachedTime, int maxCachedTime);
    void setNumberOfLoops(int loop);
    String getMeta(int key);
    void resetSeekTime();


    void setState(int state);
    int  getState();

    void setCallback(Callback callback);

    IVideoRender getVideoRender();

    int getNetCodec();
    void setVolume(int percent);
}
