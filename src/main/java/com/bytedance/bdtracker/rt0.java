package com.bytedance.bdtracker;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Callback of a video export: onSubscribe() when it starts, a(progress) with the percentage,
 * a(result) or a(result, extras) with the output when it is done, a(error) when it failed.
 * A result with extras goes to a(result) unless a subclass takes the extras.
 */
public abstract class rt0<T> {

    public void onSubscribe(Disposable disposable) {
    }

    public void a(int progress) {
    }

    public void a(T result) {
    }

    public void a(T result, Map extras) {
        a(result);
    }

    public void a(Throwable error) {
    }
}
