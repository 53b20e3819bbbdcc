/*
 * Runnable that passes its names array to EventTracker.process when run.
 */
package com.bytedance.bdtracker;

final class ArrayDispatchTask implements Runnable {
    String[] names;
    @Override
    public void run() {
        EventTracker.process(names);
    }
}
