package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.effect.EffectBean;

/** Stand-in for the Aliyun editor SDK's editor, which can't be had here. */
public interface AliyunIEditor {
    int init(SurfaceView surfaceView, Context context);

    void play();

    void pause();

    void resume();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    long getCurrentPlayPosition();

    int applyMusic(EffectBean music);

    int removeMusic(EffectBean music);

    int rate(float rate, long startTime, long duration, boolean needOriginDuration);

    int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callback);

    int cancelCompose();

    void onDestroy();
}
