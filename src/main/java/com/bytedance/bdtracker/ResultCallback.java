package com.bytedance.bdtracker;

/**
 * Single-method callback that receives the result of an operation when it completes.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
