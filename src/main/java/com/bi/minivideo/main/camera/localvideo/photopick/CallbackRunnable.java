/*
 * When run, hands the stored items list to the callback's onAlbumsLoaded method.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

class CallbackRunnable implements Runnable {
    PhotoLoadCallback callback;
    List items;

    public void run() {
        callback.onAlbumsLoaded(items);
    }
}
