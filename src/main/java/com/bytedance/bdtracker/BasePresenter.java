/*
 * Keeps one view reference between attachView and onDestroy; the lifecycle hooks are empty, so
 * subclasses override only those they need.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;

/**
 * Presenter of an MVP screen: holds the attached view and follows the host's lifecycle. The view
 * is dropped on destroy.
 */
public abstract class BasePresenter<V> {

    private V mvpView;

    public void attachView(V view) {
        this.mvpView = view;
    }

    /**
     * Null before attachView and after onDestroy, so callers must check it.
     */
    protected V getMvpView() {
        return mvpView;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mvpView = null;
    }
}
