package com.yy.flowimage.videocompose;

/**
 * Invoked on whatever thread the editor reports compose events on, with nothing posted to the main
 * thread.
 */
public interface ComposeCallback {
    /**
     * 合成进度回调
     *
     * @param i 合成进度
     */
    void onComposeProgress(int i);

    /**
     * 合成完成回调
     */
    void onComposeCompleted();

    /**
     * 合成错误回调
     *
     * @param code 错误码
     */
    void onComposeError(int code);
}
