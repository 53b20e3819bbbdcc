package com.zalsaza.gpuimagefilter.utils;

/**
 * Extra data attached to a filter and handed to the session's listeners; callers override the
 * callbacks they need.
 */
public abstract class ExtraParam {

    /** Called with the number of faces that a face-detecting filter found in a frame. */
    public void onFaceDetected(int faceDetectNum) {
    }
}
