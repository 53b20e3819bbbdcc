/*
 * Lets a subclass build its fragment from a single layout id and a fixed series of hooks.
 * onCreateView saves the container and saved state into fields before handing on to BaseFragment,
 * whose createView and initView read them. The base then runs initData, and initListeners runs
 * last, once the whole view is ready. The class also renames the loading calls and reports whether
 * the fragment can still use its host.
 */
package com.duowan.bi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment base over BaseFragment for screens built from one layout: the view of getLayoutId()
 * is inflated, then onPreInit, initViews, initData and initListeners run in that order (as in the
 * yy framework's BaseFragment). It adds
 * the progress dialog calls, a back-press hook (true lets the host go back) and the
 * destroyed-or-detached test.
 */
public abstract class BaseFragmentWrapper extends BaseFragment {

    /**
     * Only valid during onCreateView. It is kept so that createView, which BaseFragment calls with
     * just the inflater, can inflate against it.
     */
    private ViewGroup container;
    private Bundle savedState;
    private boolean destroyed;

    protected abstract int getLayoutId();

    protected void onPreInit(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These must be set before super.onCreateView, because that call runs createView and
        // initView, which read both fields.
        this.container = container;
        this.savedState = savedInstanceState;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initListeners();
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // attachToRoot is false: the container only supplies the layout params, and the fragment
        // manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected void initView() {
        onPreInit(savedState);
        initViews();
    }

    /** Called by the host on back; false keeps the host from going back. */
    public boolean onBackPressed() {
        return true;
    }

    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void showProgressDialogWithMessage(String message) {
        showLoadingWithMessage(message);
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    protected boolean isDestroyedOrDetached() {
        Activity activity = getActivity();
        // True once onDestroy has run, when there is no host, when the host is finishing or
        // destroyed, or when the fragment is no longer added; check it before using getActivity()
        // in late callbacks.
        return destroyed || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so whatever the base cleanup triggers already sees the
        // fragment as destroyed.
        destroyed = true;
        super.onDestroy();
    }
}
