/*
 * Timer that fixes its start time on the first tick and then, on every tick, reports the elapsed
 * time and the time since the previous tick to an optional listener. The start can be backdated by
 * a pending offset, and onTick always returns false.
 */
package com.bytedance.bdtracker;

public class TimedProgressTimer extends BaseTimer {

    private OnProgressListener progressListener;
    private long lastTimestamp = -1;

    @Override
    boolean onTick(long timestamp) {
        // State 0 means not started. A non-negative pendingOffset moves the start back and is then
        // cleared to -1, e.g. a first tick at 5000 with offset 2000 gives startTime 3000 and
        // duration 2000.
        if (state == 0) {
            state = 1;
            if (pendingOffset < 0) {
                startTime = timestamp;
            } else {
                startTime = timestamp - pendingOffset;
                pendingOffset = -1;
            }
        }
        if (progressListener != null) {
            long duration = timestamp - startTime;
            // The first reported delta is 0 because lastTimestamp starts at -1, and it is only
            // updated while a listener is set.
            long deltaTime = lastTimestamp >= 0 ? timestamp - lastTimestamp : 0;
            lastTimestamp = timestamp;
            progressListener.onProgress(this, duration, deltaTime);
        }
        return false;
    }

    @Override
    void onRateChanged(float rate) {
    }

    @Override
    void onReset() {
    }

    public interface OnProgressListener {
        void onProgress(TimedProgressTimer timer, long duration, long deltaTime);
    }
}
