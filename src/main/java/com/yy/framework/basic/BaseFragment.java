/*
 * Base fragment that inflates its layout once and keeps that view across view recreation. The
 * hooks onPreInit, initViews, initData and initListeners run only on the first inflation. It stays
 * subscribed to Sly from onCreate to onDestroy, and on destroy it cancels every tracked HTTP
 * request. Visibility to the user is derived from resumed state, hidden state and the user-visible
 * hint, and is reported through onVisible and onInvisible.
 */
package com.yy.framework.basic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bi.baseui.common.CommonLoadingView;
import com.bytedance.bdtracker.Sly;
import com.yy.network.http.HttpMaster;

import java.util.Collection;
import java.util.HashSet;

/**
 * @Description Fragment基类
 */
public abstract class BaseFragment extends Fragment implements PageCallback, VisibilityAware {

    protected View rootView;

    private Unbinder unbinder;

    /**
     * The last state passed to dispatchVisibility. onResume, onPause and setUserVisibleHint
     * compare against it so they report only changes.
     */
    protected boolean visibleToUser;

    private CommonLoadingView loadingView;

    /**
     * A cached hint that getUserVisibleHint ORs with the framework value. onPause clears it while
     * the fragment is not visible.
     */
    boolean userVisibleHint = false;

    private boolean destroyed;

    /**
     * Subclasses add request ids here. onDestroy cancels each through HttpMaster and skips null
     * entries, which a HashSet can hold.
     */
    protected Collection<Long> requestIds = new HashSet<>();

    @Override
    public void onEvent(FrameworkEvent event) {
    }

    protected void onPreInit(Bundle savedInstanceState) {

    }

    protected abstract int getLayoutId();

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void onInvisible() {
    }

    protected void onVisible() {
    }

    private void dispatchVisibility(boolean state) {
        visibleToUser = state;

        if (visibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() || userVisibleHint;
    }

    protected boolean isDestroyedOrDetached() {
        Activity activity = getActivity();
        // True once onDestroy has run, when the host activity is gone, finishing or destroyed, or
        // when the fragment is no longer added.
        return destroyed || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // rootView is null before onCreateView, so an earlier call throws NullPointerException.
        // The cast is unchecked, so a wrong T fails at the caller's assignment.
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sly.Companion.subscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view survives onDestroyView, so the init hooks run once per fragment instance and
        // later calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            onPreInit(savedInstanceState);
            initViews();
            initData();
            initListeners();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned for re-adding.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first, so isDestroyedOrDetached already reports true while the requests are being
        // cancelled.
        destroyed = true;
        for (Long requestId : requestIds) {
            if (requestId != null) {
                HttpMaster.INSTANCE.cancel(requestId);
            }
        }
        Sly.Companion.unSubscribe(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a resumed fragment reports the change. One that is not resumed leaves it to
        // onResume.
        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!visibleToUser) {
            userVisibleHint = false;
        }
        if (visibleToUser && !isHidden() && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also requires not hidden and a set hint. For example, a pager page with hint false
        // reports nothing on resume until setUserVisibleHint(true).
        if (!visibleToUser && !isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // Because the override ORs in the old cached value, a false hint does not clear a cached
        // true. Only onPause clears it.
        userVisibleHint = getUserVisibleHint();
        if (isResumed()) {
            if (!visibleToUser && isFragmentVisible) {
                dispatchVisibility(true);
            } else if (visibleToUser && !isFragmentVisible) {
                dispatchVisibility(false);
            }
        }
    }
}
