/*
 * Groups two nested listener interfaces, both declared without any methods.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

public class PhotoPickListeners {
    public interface OnPhotoSelectListener {

    }

    public interface OnPhotoPickListener {

    }
}
