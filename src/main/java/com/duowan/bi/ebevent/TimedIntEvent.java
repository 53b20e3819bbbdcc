/*
 * Event that carries a count and a timestamp, with an optional index; the two-argument constructor
 * leaves index at 0.
 */
package com.duowan.bi.ebevent;

public class TimedIntEvent {
    public int index;
    public int count;
    public long timestamp;

    public TimedIntEvent(int count, long timestamp) {
        this.count = count;
        this.timestamp = timestamp;
    }

    public TimedIntEvent(int index, int count, long timestamp) {
        // Delegates first so that count and timestamp are set in one place, and then sets index.
        this(count, timestamp);
        this.index = index;
    }
}
