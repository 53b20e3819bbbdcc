/*
 * Activity base that ties a presenter to the activity lifecycle. The presenter comes from a lazily
 * built PresenterDelegate. Each of onStart, onResume, onPause, onStop and onDestroy is forwarded
 * to the presenter after the BaseActivity step. The activity itself serves as the MVP view.
 */
package com.yy.framework.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.MvpView;
import com.bytedance.bdtracker.PresenterDelegate;
import com.bytedance.bdtracker.PresenterHost;
import com.bytedance.bdtracker.BasePresenter;

/**
 * {@link BaseActivity} 基类，对于需要自己实现MVP实现模式的页面，继承此类
 */
public abstract class BaseMvpActivity<P extends BasePresenter<V>, V extends MvpView> extends BaseActivity implements PresenterHost<P, V> {

    protected P presenter;

    private PresenterDelegate<P, V> mvpDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter and delegate are set up before super.onCreate, so both exist when
        // BaseActivity.onCreate runs initData and the other init hooks.
        getPresenter();
        getMvpDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // peekPresenter returns the field without creating it. The field is filled in onCreate.
        peekPresenter().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        peekPresenter().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        peekPresenter().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        peekPresenter().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        peekPresenter().onStop();
    }

    public P getPresenter() {
        if (presenter == null) {
            presenter = getMvpDelegate().getPresenter();
        }
        return presenter;
    }

    public PresenterDelegate<P, V> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new PresenterDelegate<>(this);
        }
        return mvpDelegate;
    }

    @NonNull
    public P peekPresenter() {
        // Returns the field as is. Unlike getPresenter, it never asks the delegate.
        return presenter;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // The cast is unchecked, so a subclass must itself implement V or callers get a
        // ClassCastException.
        return (V) this;
    }
}
