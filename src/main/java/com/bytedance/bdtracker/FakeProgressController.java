/*
 * Steps an integer from a start value toward an end value on a dedicated background HandlerThread,
 * reporting each new value to a listener until the end is reached. configure() must run before
 * start(), since it sets the range, the step and the tick delay that the self-reposting task
 * reads. stop() halts the chain and start() resumes it, while release() quits the thread.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.HandlerThread;

public class FakeProgressController {

    private int intervalMs;

    private int start;
    private int end;
    private int current;
    private int step;

    private HandlerThread handlerThread;
    private Handler handler;

    private ProgressListener listener;

    private volatile boolean running;

    private final byte[] lock = new byte[0];

    /**
     * Each tick sleeps on the handler thread, adds the step, caps the value at end, reports it,
     * then reposts itself while below end; for a range of 0 to 100 with step 10 it reports 10, 20,
     * and so on up to 100.
     */
    private Runnable progressTask = new Runnable() {

        @Override
        public void run() {
            try {

                Thread.sleep(intervalMs);
                // Checking after the sleep drops a tick that was already sleeping when stop() was
                // called.
                if (!running) {
                    return;
                }
                current += step;
                // The cap makes the last report exactly end when step does not divide the range;
                // for 0 to 100 with step 30 it reports 30, 60, 90, 100.
                if (current>=end){
                    current=end;
                }
                synchronized (lock) {
                    if (listener != null) {
                        listener.onProgress(current, start, end);
                    }
                }
                if (current <end){
                    handler.post(this);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    public FakeProgressController() {

    }

    public void start() {
        // The thread and handler are created on the first start and reused by later starts.
        if (handler == null) {
            handlerThread = new HandlerThread("FakeProgressTask");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        // Drops any queued tick so a repeated start() does not leave two queued chains.
        handler.removeCallbacks(progressTask);
        running = true;
        handler.post(progressTask);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    /**
     * @param duration    ms
     */
    public void configure(int startValue, int endValue, int step, int duration) {
        synchronized (lock) {
            this.start = startValue;
            this.end = endValue;
            this.step = step;
            this.current = this.start;
            // The delay is the duration divided by the range, not by the tick count; a duration of
            // 2000 over 0 to 100 gives 20 ms, and start equal to end throws ArithmeticException.
            this.intervalMs = duration / (end - start);
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public interface ProgressListener {
        void onProgress(int value, int start, int end);
    }
}
