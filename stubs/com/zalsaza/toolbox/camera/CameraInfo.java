/*
 * Stand-in for the camera toolbox's preview description (com.zalsaza.toolbox.camera), which can't
 * be had here: which camera, its facing, the preview size and the sensor orientation.
 */
package com.zalsaza.toolbox.camera;

public class CameraInfo {
    public int cameraId;
    public boolean front;
    public int previewWidth;
    public int previewHeight;
    public int orientation;
}
