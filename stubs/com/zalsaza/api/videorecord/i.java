/*
 * Stand-in for the recorder SDK's preview-start listener (minified name i in
 * com.zalsaza.api.videorecord), which can't be had here: onStart() is called once the camera
 * preview runs.
 */
package com.zalsaza.api.videorecord;

public interface i {
    void onStart();
}
