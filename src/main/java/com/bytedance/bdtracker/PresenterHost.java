/*
 * The generics tie P to a presenter of exactly the view type V that getMvpView returns.
 */
package com.bytedance.bdtracker;

/**
 * A screen (activity or fragment) that owns a presenter and hands it its view.
 */
public interface PresenterHost<P extends BasePresenter<V>, V extends MvpView> {

    P getPresenter();

    V getMvpView();
}
