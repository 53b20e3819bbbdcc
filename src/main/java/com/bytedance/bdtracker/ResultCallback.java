package com.bytedance.bdtracker;

/**
 * Single-method callback that receives a ResultData when an operation completes.
 */
public interface ResultCallback {
    void onResult(ResultData resultData);
}
