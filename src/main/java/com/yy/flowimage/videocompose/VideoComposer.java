package com.yy.flowimage.videocompose;

import android.view.SurfaceView;

/**
 * Preview and compose operations over one prepared project; prepare must be called before any
 * other playback or compose call.
 */
public interface VideoComposer {
    /**
     * 开始预览
     */
    void play();

    /**
     * 暂停预览
     */
    void pause();

    /**
     * 继续预览
     */
    void resume();

    /**
     * 停止预览
     */
    void stop();

    /**
     * 开始合成
     */
    void compose();

    /**
     * 取消合成
     */
    void cancelCompose();

    /**
     * 是否正在预览
     */
    boolean isPlaying();

    /**
     * 是否暂停预览
     */
    boolean isPaused();

    /**
     * 获得当前预览进度
     */
    long getCurrentPlayPosition();

    /**
     * 准备预览与合成
     *
     * @param videoParam  视频参数
     * @param surfaceView 预览视图
     * @param duration    时长
     */
    void prepare(VideoParam videoParam, SurfaceView surfaceView, long duration);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 设置视频参数
     */
    void setVideoParam(VideoParam videoParam);

    /**
     * 设置输出路径
     *
     * @param outputPath 输出路径
     */
    void setOutputPath(String outputPath);

    /**
     * 设置背景音乐，下次预览时生效
     */
    void setMusicPath(String musicPath);

    /**
     * 设置自定义渲染回调
     */
    void setCustomRenderCallback(CustomRenderCallback renderCallback);

    /**
     * 设置倍速，倍速为时长与 speed 之比
     *
     * @param speed 目标时长
     */
    void setSpeed(long speed);

    /**
     * 设置合成相关回调
     */
    void setComposeCallback(ComposeCallback callback);
}
