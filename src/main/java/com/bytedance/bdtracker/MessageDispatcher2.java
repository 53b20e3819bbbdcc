/*
 * Feeds values to a DispatchThread worker through a Handler on the worker's looper. start launches
 * the worker once, creates the handler, sends message 5 and only then sets running. post wraps
 * each value in a message with what 1 and drops it while not running. stop clears running, quits
 * the worker and removes pending messages. getInstance returns a shared EmptyDispatcher whose
 * start, post and stop do nothing.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageDispatcher2<T> {
    private Handler handler;
    private DispatchThread<T> worker;

    /**
     * post checks this flag, so values sent before start completes or after stop are dropped.
     */
    private AtomicBoolean running;

    public MessageDispatcher2(EventQueue<T> messageQueue, com.bytedance.sdk.openadsdk.core.n<T> consumer, DispatchThread.StartCallback startCallback, DispatchThread.StopCallback stopCallback) {
        this.worker = new DispatchThread<T>(messageQueue, consumer, startCallback, stopCallback);
        this.running = new AtomicBoolean(false);
    }

    public static EmptyDispatcher getInstance() {
        return EmptyDispatcher.getSingleton();
    }

    public synchronized void start() {
        if (running != null && running.get()) {
            return;
        }

        if (worker.getLooper() != null) {
            return;
        }

        // start is synchronized, so only one caller starts the worker, and running is set only once
        // the handler is ready. Message 5 is queued first, ahead of any posted values.
        if (running != null && !running.get()) {
            worker.start();
            handler = new Handler(worker.getLooper(), worker);
            Message message = handler.obtainMessage();
            message.what = 5;
            handler.sendMessage(message);
            running.set(true);
        }


    }

    /**
     * Requires a prior start, because handler is only created there. running is cleared first so
     * post stops queuing, then the looper quits and leftover messages are removed.
     */
    public void stop() {
        running.set(false);
        worker.quit();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Used by EmptyDispatcher; it leaves worker, handler and running unset.
     */
    MessageDispatcher2() {
    }

    public void post(@NonNull T value) {
        if (!running.get()) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = value;
        handler.sendMessage(message);
    }


    private static class EmptyDispatcher extends MessageDispatcher2<TrackEvent> {
        private static volatile EmptyDispatcher instance;

        EmptyDispatcher() {
        }

        /**
         * Created lazily with double-checked locking on the volatile instance field.
         */
        public static EmptyDispatcher getSingleton() {
            if (instance == null) {
                synchronized (EmptyDispatcher.class) {
                    if (instance == null) {
                        instance = new EmptyDispatcher();
                    }
                }
            }
            return instance;
        }

        @Override
        public synchronized void start() {
        }

        @Override
        public void post(@NonNull TrackEvent o) {

        }

        @Override
        public void stop() {

        }


    }


}
