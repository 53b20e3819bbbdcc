/*
 * Immutable Marker event; the request code lets a listener match the close to the permission
 * request it made.
 */
package com.bytedance.bdtracker;

/**
 * Posted by the camera permission guide when it closes: the request code of the permission
 * request that opened it.
 */
public class CameraPermissionGuideClosedEvent implements Marker {

    public final int requestCode;

    public CameraPermissionGuideClosedEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
