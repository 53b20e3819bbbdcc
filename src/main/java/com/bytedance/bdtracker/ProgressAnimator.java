/*
 * Holds a stepped progress animation. Its Runnable sleeps interval milliseconds, advances current
 * by step, clamps it at max, and reports current, min and max to the listener. It then posts
 * itself again through the handler while current is below max.
 */
package com.bytedance.bdtracker;

import android.os.Handler;

public class ProgressAnimator {
    private ProgressListener2 listener;

    private int min;
    private int max;
    private int current;
    private int step;
    private int interval;

    private Handler handler;
    /**
     * Zero-length array used only as the monitor for reading and calling the listener.
     */
    private final byte[] lock = new byte[0];

    public ProgressAnimator() {
        // 任务只被创建，既未保存也未执行
        new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(interval);
                    current = current + step;
                    // Clamping keeps the reported value at max. For example, from 80 with a step
                    // of 30 and a max of 100, it reports 100 rather than 110, and the task is not
                    // posted again.
                    if (current >= max) {
                        current = max;
                    }
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onProgress4(current, min, max);
                        }
                    }
                    if (current < max) {
                        handler.post(this);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Receives each progress update with its bounds, in that argument order.
     */
    public interface ProgressListener2 {

        void onProgress4(int current, int min, int max);
    }

}
