/*
 * Base for resource tabs hosted inside a parent fragment, talking to that parent only through
 * optional interfaces checked with instanceof: ViewRegistrar, PageNavigator, ListProvider and
 * CommentResourceActionListener. When the parent lacks one, the matching calls do nothing or
 * return null or 0. The tab id is read from the arguments each time the view is created. Refresh
 * views are registered with the parent on the first resume that supplies them and unregistered by
 * class name in onDestroy. It also offers lazily built empty and error views, plus spinner helpers
 * that need a subclass to assign loadingBar.
 */
package com.duowan.bi.biz.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.CommentResourceActionListener;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.floatwindow.view.FloatWinErrorLayout;
import com.duowan.bi.view.BiEmptyView;

import java.util.List;

/**
 * 表情页面基类
 */
public abstract class ResBaseFragment extends BiLazyFragment {
	public static final String KEY_TAB_ID = "key_tab_id";

	/**
	 * container页面回调接口
	 */
	private CommentResourceActionListener parentCallback;

	/**
	 * 当前tab信息
	 */
	private String tabId;

	/**
	 * 是否已注册更新的view
	 */
	private boolean hasReported = false;

	protected ProgressBar loadingBar;
	protected FloatWinErrorLayout errorLayout;
	protected BiEmptyView emptyView;

	/**
	 * 设置回调接口
	 *
	 * @param callback
	 */
	public void setParentCallback(CommentResourceActionListener callback) {
		this.parentCallback = callback;
	}

	/**
	 * Marks the new fragment user-visible before the container adds it; with no PageNavigator
	 * parent the call is dropped.
	 */
	public void navigateTo(Fragment fragment, String tag) {
		if (getParentFragment() instanceof PageNavigator) {
			PageNavigator container = (PageNavigator) getParentFragment();
			fragment.setUserVisibleHint(true);
			container.addChildFragment(fragment, tag);
		}
	}

	/**
	 * Built once and reused; each call only replaces the message.
	 */
	protected View createEmptyView(String msg) {
		if (emptyView == null) {
			emptyView = new BiEmptyView(getContext());
			emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
					.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
		}
		emptyView.setMessage(msg);
		return emptyView;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	/**
	 * Despite its name, this only returns the parent callback, which is null unless the parent
	 * implements CommentResourceActionListener.
	 */
	public CommentResourceActionListener tryLoadData() {
		return parentCallback;
	}

	/**
	 * Returns the parent's current position, or 0 when the parent is not a ListProvider.
	 */
	public int loadIfVisible() {
		if (getParentFragment() instanceof ListProvider) {
			ListProvider parent = (ListProvider) getParentFragment();
			return parent.getCurrentPosition();
		}
		return 0;
	}

	protected View isUserVisible() {
		return createEmptyView(null);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Otherwise parentCallback stays null unless setParentCallback is called directly.
		if (getParentFragment() instanceof CommentResourceActionListener) {
			setParentCallback((CommentResourceActionListener) getParentFragment());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// Missing arguments leave the tab id null.
		this.setTabId(arguments == null ? null : arguments.getString(KEY_TAB_ID));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Unregisters with the same class-name tag used in onResume.
		if (getParentFragment() instanceof ViewRegistrar) {
			((ViewRegistrar) getParentFragment()).unregisterView(getClass().getName());
		}
		super.onDestroy();
	}

	/**
	 * 子类复写，获取需要注册更新的view
	 */
	public View[] getRefreshViews() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		View[] views = getRefreshViews();
		// hasReported keeps registration to at most once per instance. It happens only when the
		// views are non-null and the parent is a ViewRegistrar, and each view is tagged with the
		// subclass's class name.
		if (!hasReported && views != null && getParentFragment() instanceof ViewRegistrar) {
			hasReported = true;
			ViewRegistrar parent = (ViewRegistrar) getParentFragment();
			for (View view : views) {
				parent.registerView(view, getClass().getName());
			}
		}
	}

	public String getTabId() {
		return tabId;
	}

	public List<CommentItem> getCommentList() {
		if (getParentFragment() instanceof ListProvider) {
			ListProvider parent = (ListProvider) getParentFragment();
			return parent.getCommentItems();
		}
		return null;
	}

	/**
	 * Both spinner helpers fail if the subclass has not assigned loadingBar.
	 */
	protected void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * True only while attached to an activity, added, and with a live view.
	 */
	protected boolean isReady() {
		return getActivity() != null && isAdded() && !isViewDestroyed();
	}

	public void notifyParentRefresh() {
		if (getParentFragment() instanceof PageNavigator) {
			PageNavigator container = (PageNavigator) getParentFragment();
			container.notifyParentLoad();
		}
	}

	protected void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	protected View createRetryView(View.OnClickListener clickListener) {
		String title = "拉取失败，点击重试";
		String buttonText = "戳我再试试";
		return createErrorView(title, buttonText, clickListener);
	}

	protected View createErrorView(String title, String buttonText, View.OnClickListener clickListener) {
		// The click listener is attached only when the layout is first created; later calls keep
		// that first listener and just make the layout visible again with the new text.
		if (errorLayout == null) {
			errorLayout = new FloatWinErrorLayout(getActivity());
			errorLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
					.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
			errorLayout.setOnBtnRefreshClickListener(clickListener);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
		}
		errorLayout.setErrorText(title, buttonText);
		return errorLayout;
	}

	/**
	 * 注册view的回调接口
	 */
	public interface ViewRegistrar {

		/**
		 * @param view 需要注册的view
		 * @param tag  注册人
		 */
		void registerView(View view, String tag);

		/**
		 * 解注册view
		 */
		void unregisterView(String tag);
	}

	public interface PageNavigator {

		void addChildFragment(Fragment fragment, String tag);

		void notifyParentLoad();
	}

	public interface ListProvider {

		int getCurrentPosition();

		List<CommentItem> getCommentItems();

	}
}
