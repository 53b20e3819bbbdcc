package com.bytedance.bdtracker;

/**
 * Posted by the camera permission guide when it closes: the request code of the permission
 * request that opened it.
 */
public class et0 implements Marker {

    public final int requestCode;

    public et0(int requestCode) {
        this.requestCode = requestCode;
    }
}
