/*
 * Declares two callbacks: the video was hidden, and storage permission was granted.
 */
package com.duowan.bi.common;

public interface VideoActionListener {
    void onVideoHidden();
    void onStoragePermissionGranted();
}
