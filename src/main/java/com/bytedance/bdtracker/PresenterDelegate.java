/*
 * Connects a PresenterHost to its presenter. getPresenter asks PresenterFactory for one keyed by
 * the host's class. onCreate attaches the host's view and forwards the saved state, but only when
 * the host class implements MvpView.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;

public class PresenterDelegate<P extends BasePresenter<V>, V extends MvpView> {

    private PresenterHost<P, V> host;

    public PresenterDelegate(PresenterHost<P, V> host) {
        this.host = host;
    }


    public P getPresenter() {
        return (P) PresenterFactory.create(host.getClass());
    }

    public void onCreate(Bundle savedInstanceState) {
        if (MvpView.class.isAssignableFrom(host.getClass())) {
            host.getPresenter().attachView(host.getMvpView());
            host.getPresenter().onCreate(savedInstanceState);
        }
    }

}
