/*
 * Defers a fragment's view setup until it both has a view and is visible to the user. onCreateView
 * builds the root view only when none exists and calls initData. initView then runs once per newly
 * built root view, from whichever of onCreateView or setUserVisibleHint(true) comes last.
 */
package com.duowan.bi.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.duowan.bi.BaseFragment;

public abstract class BiLazyFragment extends BaseFragment {

	/**
	 * 该页面首次加载未来得及初始化or刷新需要重新加载
	 */
	private boolean needLoad = false;// 首次需要加载
	private boolean userVisible = false;

	private void tryLoadData() {
		if (isUserVisible() && needLoad) {
			needLoad = false;
			initView();
		}
	}

	private void loadIfVisible() {
		tryLoadData();
	}

	private boolean isUserVisible() {
		return userVisible;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			// Only a freshly built root view arms the pending load, so a reused rootView never
			// triggers initView again.
			needLoad = true;
			rootView = createView(inflater);
			initData();
		}
		tryLoadData();
		return rootView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = getUserVisibleHint();
		if (userVisible) {
			loadIfVisible();
		} else {
			onInvisible2();
		}
	}

	protected void onInvisible2() {

	}
}
