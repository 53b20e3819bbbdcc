/*
 * Contract for a video renderer. It draws decoded MediaSample frames into a view or a window
 * backed by a SurfaceTexture, and it is shaped by the display, orientation and rotation modes and
 * a clear colour. Callback reports an EGL setup failure and the first presented frame, each with a
 * string.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.yy.transvod.mediacodec.MediaInfo;
import com.yy.transvod.mediacodec.MediaSample;

public interface IVideoRender {

    interface Callback {
        void onEglSetupFailed(String s);
        void onFirstFramePresented(String s);
    }

    void setClearColor(float r, float g, float b, float a);
    void setup();
    void stop();
    void draw(MediaSample data);
    boolean available();
    void updateInfo(MediaInfo info);
    void setDisplayMode(int mode);
    void setOrientateMode(int mode);
    void setRotateMode(int mode);
    void setVideoRotateMode(int mode);
    void init(Context ctx, Object view, int viewWidth);
    View getView();
    void setMediaSource(String url);
    Object getWindow();
    SurfaceTexture getSurfaceTexture();
    void createWindow(SurfaceTexture st);
    void destroyWindow();
    void setMode(int srcWidth, int srcHeight, int decoderType);
    void setCallback(Callback callback);
}
