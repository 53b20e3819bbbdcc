/*
 * Adds post to HandlerThread, making a Handler on the thread's looper the first time it is used.
 */
package com.zalsaza.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named thread with a message loop; post() runs tasks on it one after another.
 */
public class WorkerThread extends HandlerThread {
    private Handler handler;

    public WorkerThread(String name) {
        super(name);
    }

    public synchronized boolean post(Runnable task) {
        // getLooper yields a looper only once the thread has started, so start must come before
        // the first post.
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler.post(task);
    }
}
