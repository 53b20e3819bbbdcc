/*
 * Gives fragments a fixed view set-up, visibility hooks and request handling. onCreateView asks
 * the subclass for its view through createView, marks the view as alive, then runs initView and
 * initData in that order, so both can use rootView. Visibility is reported from three sources: the
 * user-visible hint, show/hide, and resume/pause, the last only while the fragment is neither
 * hidden nor hinted invisible. Requests carry hashCode() as their tag, the same tag onDestroy
 * cancels by.
 */
package com.duowan.bi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.view.LoadingDialog2;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;

/**
 * The base of the app's fragments: onCreateView takes the view of createView, then calls initView and
 * initData; onVisible and onInvisible follow the user-visible hint, show/hide and, for a shown fragment,
 * resume/pause (so a tab's first show counts, as in com.yy.framework.basic.BaseFragment). It also holds the
 * loading dialog and the request helpers, which tag each request with this fragment.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds what createView returned; it is null when createView is not overridden, and findViewOf
     * then returns null as well.
     */
    protected View rootView;

    /**
     * Starts true, turns false while a view exists (set in onCreateView and in onViewCreated) and
     * turns true again in onDestroyView; callbacks can check it before touching views.
     */
    private boolean viewDestroyed = true;

    private LoadingDialog2 loadingDialog;

    protected View createView(LayoutInflater inflater) {
        // Returning null means the fragment has no view.
        return null;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is set before initView and initData run, so they can find their views through
        // it.
        rootView = createView(inflater);
        viewDestroyed = false;
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // also reached by fragments that make their view in their own onCreateView (BiLazyFragment)
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can set the hint before the view exists, so onVisible may run ahead of
        // onCreateView; handlers can check isViewDestroyed first.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume only counts as becoming visible when the fragment is neither hidden nor hinted
        // away, so a hidden tab does not report itself visible when the activity returns.
        if (!isHidden() && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: only a fragment that was counted as visible reports invisible on
        // pause.
        if (!isHidden() && getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide are reported even while the fragment is paused, so onVisible can fire
        // while it is not resumed.
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewOf(int id) {
        // The cast is unchecked, so asking for the wrong type throws a ClassCastException at the
        // caller's assignment.
        return rootView != null ? (T) rootView.findViewById(id) : null;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public void showLoadingDialog() {
        showLoadingWithMessage(null);
    }

    public void showLoadingWithMessage(String message) {
        // The dialog uses the host activity as its context, so nothing is shown while the fragment
        // is detached or the host is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The first call's message stays until a later non-null message replaces it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(getActivity(), message);
        } else if (message != null) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void requestWithPolicy(ResultCallback callback, CachePolicy policy, NetRequest... requests) {
        for (NetRequest request : requests) {
            HttpRequests.newRequest(hashCode(), request).execute(policy, callback);
        }
    }

    protected void requestWup(com.ixtebex.lang.wup.ResultCallback callback, CachePolicy policy, WupRequest... requests) {
        Wup.newTask(hashCode(), requests).execute(policy, callback);
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled here, not in onDestroyView, so they are not cancelled when only
        // the view goes; their callbacks can use isViewDestroyed.
        dismissLoading();
        HttpRequests.cancelByTag(hashCode());
        Wup.cancelByTag(hashCode());
        super.onDestroy();
    }
}
