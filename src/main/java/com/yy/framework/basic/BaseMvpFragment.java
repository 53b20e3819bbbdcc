package com.yy.framework.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.tu0;
import com.bytedance.bdtracker.uu0;
import com.bytedance.bdtracker.vu0;
import com.bytedance.bdtracker.wu0;

public abstract class BaseMvpFragment<P extends wu0<V>, V extends tu0> extends BaseFragment implements vu0<P, V> {

    protected P presenter;
    private uu0<P, V> mvpDelegate;

    public P getPresenter() {
        if (presenter == null) {
            presenter = getMvpDelegate().a();
        }
        return presenter;
    }

    @NonNull
    public uu0<P, V> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new uu0<>(this);
        }
        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the activity, the presenter is created after super.onCreate, so BaseFragment's
        // onCreate must not use it.
        getPresenter();
        getMvpDelegate().a(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter callbacks run after the superclass handling for each lifecycle step.
        x().c();
    }

    @Override
    public void onPause() {
        super.onPause();
        x().d();
    }

    @Override
    public void onResume() {
        super.onResume();
        x().e();
    }

    @Override
    public void onStart() {
        super.onStart();
        x().f();
    }

    @Override
    public void onStop() {
        super.onStop();
        x().g();
    }

    @NonNull
    @Override
    public P x() {
        // Null until onCreate has called getPresenter.
        return presenter;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public V z() {
        // Subclasses must implement V, or callers of this cast fail.
        return (V) this;
    }
}
