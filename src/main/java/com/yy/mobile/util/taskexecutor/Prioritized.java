/*
 * Supplies the number that LoadTask reads to place a task in the queue.
 */
package com.yy.mobile.util.taskexecutor;

/**
 * A task with a priority; 0 is the highest, larger numbers run later.
 */
public interface Prioritized {
    int getPriority();
}
