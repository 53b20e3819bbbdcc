/*
 * Stand-in for the recorder SDK (com.zalsaza.api.videorecord), which can't be had here: told of recording progress and of recording starting and stopping.
 */
package com.zalsaza.api.videorecord;

public interface VideoRecordListener {

    void onProgress(float progress);

    void onStart(boolean success);

    void onStop(boolean success);
}
