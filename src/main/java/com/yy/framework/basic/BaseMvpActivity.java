package com.yy.framework.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.tu0;
import com.bytedance.bdtracker.uu0;
import com.bytedance.bdtracker.vu0;
import com.bytedance.bdtracker.wu0;

/**
 * {@link BaseActivity} 基类，对于需要自己实现MVP实现模式的页面，继承此类
 */
public abstract class BaseMvpActivity<P extends wu0<V>, V extends tu0> extends BaseActivity implements vu0<P, V> {

    protected P presenter;

    private uu0<P, V> mvpDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter and delegate must exist before super.onCreate, which runs initData and may use
        // the presenter.
        getPresenter();
        getMvpDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter callbacks run after the superclass handling for each lifecycle step.
        x().c();
    }

    @Override
    protected void onPause() {
        super.onPause();
        x().d();
    }

    @Override
    protected void onResume() {
        super.onResume();
        x().e();
    }

    @Override
    protected void onStart() {
        super.onStart();
        x().f();
    }

    @Override
    protected void onStop() {
        super.onStop();
        x().g();
    }

    /**
     * Creates the presenter lazily once; later calls return the same instance.
     */
    public P getPresenter() {
        if (presenter == null) {
            presenter = getMvpDelegate().a();
        }
        return presenter;
    }

    public uu0<P, V> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new uu0<>(this);
        }
        return mvpDelegate;
    }

    @NonNull
    @Override
    public P x() {
        // Returns the field directly; it is null until getPresenter has run.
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
