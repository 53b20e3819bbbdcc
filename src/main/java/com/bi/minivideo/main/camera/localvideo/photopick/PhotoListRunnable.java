/*
 * Runnable that passes the stored photoPaths list to handler's onPhotosLoaded when it runs.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

class PhotoListRunnable implements Runnable {

    List photoPaths;

    PhotoLoadCallback handler;

    @Override
    public void run() {
        handler.onPhotosLoaded(photoPaths);
    }
}
