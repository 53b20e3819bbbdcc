/*
 * Base callback with empty default methods, so a subclass overrides only the steps it needs.
 */
package com.bytedance.bdtracker;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Callback of a video export: onSubscribe() when it starts, onProgress(progress) with the percentage,
 * onResult(result) or onResult(result, extras) with the output when it is done, onError(error) when it failed.
 * A result with extras goes to onResult(result) unless a subclass takes the extras.
 */
public abstract class VideoExportCallback<T> {

    public void onSubscribe(Disposable disposable) {
    }

    public void onProgress(int progress) {
    }

    public void onResult(T result) {
    }

    public void onResult(T result, Map extras) {
        // Forwards to the one-argument form. A subclass that overrides only onResult(result) still
        // receives results that carry extras. If a subclass overrides both, this form decides
        // whether the plain one runs.
        onResult(result);
    }

    public void onError(Throwable error) {
    }
}
