/*
 * Stand-in for the recorder SDK (com.zalsaza.api.videorecord), which can't be had here: receives the camera's state changes (the stand-in recorder opens no camera).
 */
package com.zalsaza.api.videorecord;

public interface CameraListener {
}
