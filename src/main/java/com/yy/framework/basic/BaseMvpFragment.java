/*
 * Fragment base that ties a presenter to the fragment lifecycle. The presenter comes from a lazily
 * built PresenterDelegate. Each of onStart, onResume, onPause, onStop and onDestroy is forwarded
 * to the presenter after the BaseFragment step. The fragment itself serves as the MVP view.
 */
package com.yy.framework.basic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.MvpView;
import com.bytedance.bdtracker.PresenterDelegate;
import com.bytedance.bdtracker.PresenterHost;
import com.bytedance.bdtracker.BasePresenter;

public abstract class BaseMvpFragment<P extends BasePresenter<V>, V extends MvpView> extends BaseFragment implements PresenterHost<P, V> {

    protected P presenter;
    private PresenterDelegate<P, V> mvpDelegate;

    public P getPresenter() {
        if (presenter == null) {
            presenter = getMvpDelegate().getPresenter();
        }
        return presenter;
    }

    @NonNull
    public PresenterDelegate<P, V> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new PresenterDelegate<>(this);
        }
        return mvpDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done after super.onCreate. The init hooks run later in onCreateView, so the presenter
        // already exists by then.
        getPresenter();
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        peekPresenter().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        peekPresenter().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        peekPresenter().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        peekPresenter().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        peekPresenter().onStop();
    }

    @NonNull
    public P peekPresenter() {
        // Returns the field without creating a presenter. It is filled in onCreate.
        return presenter;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // The cast is unchecked, so a subclass must itself implement V.
        return (V) this;
    }
}
