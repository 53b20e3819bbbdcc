/*
 * Holds one process-wide HiidoParams, created with a draft id of 0 and a from value of 0, and
 * reads and writes it as a long and an int through the single INSTANCE.
 */
package com.bi.minivideo.main.camera.statistic;

public final class CounterHolder {
    public static final CounterHolder INSTANCE;
    private static final HiidoParams counter;

    public final long getLongValue() {
        return counter.getDraftId();
    }

    public final int getIntValue() {
        return counter.getFrom();
    }

    public final void setIntValue(int value) {
        counter.setFrom(value);
    }

    public final void setLongValue(long value) {
        counter.setDraftId(value);
    }

    private CounterHolder() {
    }

    static {
        INSTANCE = new CounterHolder();
        counter = new HiidoParams(0L, 0);
    }
}
