package com.yy.hiidostatis.inner.util;

import android.os.Handler;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: a repeating tick on a Handler: after start(delay) the callback gets
 * a count every interval ms until stop().
 * It records nothing remote.
 */
public class Counter {
    public interface Callback {
        void onCount(int count);
    }

    private final Handler handler;
    private final long interval;
    private final boolean ascending;
    private int count;
    private volatile boolean running;
    private volatile Callback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            count = ascending ? count + 1 : count - 1;
            Callback cb = callback;
            if (cb != null) {
                cb.onCount(count);
            }
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    /** The count starts at initCount and moves up by one each tick when ascending, else down. */
    public Counter(Handler handler, int initCount, long interval, boolean ascending) {
        this.handler = handler;
        this.count = initCount;
        this.interval = interval;
        this.ascending = ascending;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public long getInterval() {
        return interval;
    }

    public boolean running() {
        return running;
    }

    /** The first tick comes after delay ms, the next ones every interval ms. */
    public void start(long delay) {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
