/*
 * Worker thread that runs posted Runnable tasks one at a time on its own Looper. Tasks enqueued
 * before the Looper exists are held in a list. Once run() has prepared the Looper, it wakes any
 * getHandler waiters, lowers its own priority to background, and drains that list through onStart,
 * so early tasks keep their arrival order. stopSafely quits the Looper after messages already due
 * have run, and onStop then drops anything left.
 */
package com.bi.minivideo.expose;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExposeHandlerThread<T extends Runnable> extends Thread {
    Handler handler;
    List<T> queue = new LinkedList<>();
    Looper looper;

    /**
     * Null tasks are dropped. While the thread is alive with a Looper, the task is posted to the
     * Handler; before start, or before run() has set the Looper, it waits in the list.
     */
    public synchronized void enqueue(T task) {
        MLog.debug("ExposeHandlerThread", "enqueue():" + task + ", isAlive():" + isAlive());
        if (task == null) {
            return;
        }
        if (isAlive() && looper != null) {
            Handler handler = getHandler();
            handler.post(task);
        } else {
            queue.add(task);
        }
    }

    @CallSuper
    public void onStart() { //合成线程
        MLog.debug("ExposeHandlerThread", "onStart():" + queue);
        // Runs on the worker thread after the Looper is set, so each enqueue here posts to the
        // Handler instead of re-adding to the list, and removing through the iterator empties the
        // list as it goes.
        if (queue != null && !queue.isEmpty()) {
            Iterator<T> iterator = queue.iterator();
            while (iterator.hasNext()) {
                enqueue(iterator.next());
                iterator.remove();
            }
        }
    }

    @CallSuper
    public void onStop() {
        MLog.debug("ExposeHandlerThread", "onStop():" + queue);
        // Runs from run()'s finally block, so leftovers are also cleared when loop() throws;
        // pending Handler messages are removed only while the thread still counts as alive.
        queue.clear();
        if (isAlive() && looper != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    public synchronized void stopSafely() {
        MLog.debug("ExposeHandlerThread", "stopSafely()");
        if (looper == null) {
            return;
        }
        looper.quitSafely();
    }

    @Override
    public void run() { //合成线程
        Process.myTid();
        try {
            Looper.prepare();

            // Publishes the Looper under the lock and wakes any getHandler caller blocked until it
            // exists.
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            onStart();

            Looper.loop();
        } finally {
            onStop();
        }
    }

    @Nullable
    public Handler getHandler() {
        // Throws if start() has not been called; after that, blocks until run() sets the Looper or
        // the thread dies, then creates the Handler once and reuses it.
        if (!isAlive()) {
            throw new IllegalArgumentException("thread is not start.");
        }

        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (handler == null) {
            handler = new Handler(looper);
        }

        return handler;
    }
}
