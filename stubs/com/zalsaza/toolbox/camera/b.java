/*
 * Stand-in for the camera toolbox's camera listener (minified name b in com.zalsaza.toolbox.camera),
 * which can't be had here: the camera with the given id opened, failed to open, reports its
 * preview parameters, or was released.
 */
package com.zalsaza.toolbox.camera;

public interface b {
    void onCameraOpenFail(int cameraId, String message);

    void onCameraOpenSuccess(int cameraId);

    void onCameraPreviewParameter(int cameraId, CameraInfo cameraInfo);

    void onCameraRelease(int cameraId);
}
