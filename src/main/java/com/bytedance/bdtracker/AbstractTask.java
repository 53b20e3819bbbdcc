/*
 * Base for tasks that keep one fixed value of type T for subclasses to use in execute.
 */
package com.bytedance.bdtracker;

public abstract class AbstractTask<T> {
    protected final T value;

    public AbstractTask(T value) {
        this.value = value;
    }
    public abstract void execute();

}
