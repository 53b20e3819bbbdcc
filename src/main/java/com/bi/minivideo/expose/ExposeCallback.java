/*
 * Receives export status events with optional extras, and integer progress updates, from an export
 * task.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;

public interface ExposeCallback {

    /**
     * 消息回调
     */
    void onStatus(int event, Bundle extras);

    /**
     * 进度回调
     */
    void onProgress(int progress);
}
