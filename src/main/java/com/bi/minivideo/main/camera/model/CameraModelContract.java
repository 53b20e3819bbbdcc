/*
 * Empty interface implemented by CameraModel. It declares no methods.
 */
package com.bi.minivideo.main.camera.model;

public interface CameraModelContract {
}
