/*
 * Builds an emoticon picker inside a given root view: a pager shows pages of smileys and a row of
 * dots marks the current page. Pages from one or more EmoticonsPageAdapter instances are flattened
 * into one run of global page numbers by two parallel index lists, which the outer pager adapter
 * uses to delegate page creation. Selecting a page updates mCurrentPage and rebuilds the dot row.
 * Tapping a smiley reaches the shared insert listener, which either sends a delete key to the
 * EditText or splices the smiley text in at the selection, unless the limit listener vetoes the
 * result.
 */
package com.yy.mobile.ui.widget.emoticons;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonsGridAdapter;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonsPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewEmoticonsView {
	private Context mContext = null;

	protected LinearLayout cursorLayout;
	protected List<ImageView> cursorImageView = new ArrayList<ImageView>();

	private FixedTouchViewPager yyEmoticonsPager;
	private int mCurrentPage = 0;
	protected ScrollEmoticonsPageAdapter mScrollEmoticonsPageAdapter;

	private View rootView;
	private NewEmoticonsInsertListener mInsertListener = null;

	// 表情数量限制监听接口
	private IEmoticonLimitedListener mLimitedListener;

	/**
	 * Parallel lists: entry n tells which adapter and which of its local pages make up global page
	 * n. For example, adapters with 3 and 2 pages give [0,0,0,1,1] and [0,1,2,0,1].
	 */
	private List<Integer> mAdapterIndex = new ArrayList<Integer>();
	private List<Integer> mAdapterItemIndex = new ArrayList<Integer>();

	public class ScrollEmoticonsPageAdapter extends PagerAdapter {
		private List<EmoticonsPageAdapter> mAdapterList;

		private Context mContext;

		public ScrollEmoticonsPageAdapter(Context context,
				List<EmoticonsPageAdapter> adapterList) {
			this.mContext = context;
			this.mAdapterList = adapterList;

			// Fills the outer class's index lists; getCount and every position lookup read from
			// them.
			initIndex(mAdapterList);
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Pages are the View objects themselves, which is what isViewFromObject compares
			// against.
			arg0.removeView((View) arg2);
		}

		public int getAdapterIndex(int position) {
			return mAdapterIndex.get(position);
		}

		public int getAdapterItemIndex(int position) {
			return mAdapterItemIndex.get(position);
		}

		@Override
		public int getCount() {
			return mAdapterIndex.size();
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int position) {
			// Turns the global position into an owning adapter and a local page, then lets that
			// adapter create the page.
			return mAdapterList.get(getAdapterIndex(position)).instantiateItem(
					arg0, getAdapterItemIndex(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private void initIndex(List<EmoticonsPageAdapter> adapterList) {
		for (int i = 0; i < adapterList.size(); i++) {
			EmoticonsPageAdapter adapter = adapterList.get(i);
			// An adapter reporting zero pages adds no entries and so takes no global positions.
			for (int j = 0; j < adapter.getCount(); j++) {
				mAdapterIndex.add(i);
				mAdapterItemIndex.add(j);
			}
		}
	}

	/**
	 * Both constructors set rootView and mContext before calling this, since the lookups and
	 * adapters below need them.
	 */
	private void init(final EditText edit) {
		cursorLayout = (LinearLayout) rootView.findViewById(R.id.cursor_layout);
		yyEmoticonsPager = (FixedTouchViewPager) rootView
				.findViewById(R.id.emoticons_pager);
		// This call also creates mInsertListener, so changeEditText can swap targets after
		// construction.
		EmoticonsPageAdapter adapter = new EmoticonsPageAdapter(mContext,
				EmoticonFilter.getNSmileList(mContext),
				getEmoticonsInsertListener(edit), 21, 7);
		List<EmoticonsPageAdapter> adapterList = new ArrayList<EmoticonsPageAdapter>();
		adapterList.add(adapter);
		mScrollEmoticonsPageAdapter = new ScrollEmoticonsPageAdapter(mContext,
				adapterList);
		yyEmoticonsPager.setAdapter(mScrollEmoticonsPageAdapter);
		yyEmoticonsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
				// The selected page changes the dot row because the dots belong to the current
				// adapter only.
				updateCursorLayout();
			}
		});
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			// The over-scroll mode is set only on API level 9 and above.
			yyEmoticonsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Draws the initial dots for page 0.
		updateCursorLayout();
	}

	/**
	 * Draws one dot per page of the adapter owning the current page and highlights that page's
	 * local index. With adapters of 3 and 2 pages, global page 4 maps to adapter 1, local page 1:
	 * two dots, the second one highlighted.
	 */
	private void updateCursorLayout() {
		EmoticonsPageAdapter adapter = mScrollEmoticonsPageAdapter.mAdapterList
				.get(mScrollEmoticonsPageAdapter
						.getAdapterIndex(mCurrentPage));
		int count = adapter.getCount();
		int index = mScrollEmoticonsPageAdapter.getAdapterItemIndex(mCurrentPage);
		// The row is rebuilt from scratch each time, and cursorImageView is cleared with it so
		// both stay in the same order.
		cursorLayout.removeAllViews();
		cursorImageView.clear();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(mContext);
			if (i == index) {
				imageView.setImageResource(R.drawable.dot_xuanzhong);
			} else {
				imageView.setImageResource(R.drawable.dot_weixuanzhong);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// LayoutParams margins are in pixels, not density-independent units.
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.gravity = Gravity.TOP;

			cursorLayout.addView(imageView, lp);

			cursorImageView.add(imageView);
		}
		cursorLayout.setBackgroundColor(0xFFFFFFFF);
	}

	/**
	 * 切换EditText，主要用于键盘切换时的引用
	 * @param edit
	 */
	public boolean changeEditText(EditText edit) {
		// Because init always creates the listener, this returns true for any constructed view.
		if (mInsertListener != null) {
			mInsertListener.changeEditText(edit);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获得表情插入监听
	 * @return
	 */
	protected EmoticonsGridAdapter.IEmoticonsInsertListener<EmoticonFilter.SmileItem> getEmoticonsInsertListener(
			EditText edit) {
		if (mInsertListener == null) {
			mInsertListener = new NewEmoticonsInsertListener(edit);
		}
		return mInsertListener;
	}

	public NewEmoticonsView(Activity context, EditText editText) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.emoticons_layout, null);
		this.mContext = context;
		init(editText);
	}

	public View getRootView() {
		return rootView;
	}

	public int getVisibility() {
		return rootView.getVisibility();
	}

	public void setCursorVisibility(int visibility) {
		cursorLayout.setVisibility(visibility);
	}

	/**
	 * 设置表情数量限制监听接口
	 * @param listener
	 */
	public void setLimitedListener(IEmoticonLimitedListener listener) {
		mLimitedListener = listener;
	}

	public void setVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}

	/**
	 * contentView must contain the cursor_layout and emoticons_pager ids, because init looks them
	 * up and uses them.
	 */
	public NewEmoticonsView(Context context, View contentView,
			EditText editText) {
		rootView = contentView;
		this.mContext = context;
		init(editText);
	}

	/**
	 * 实现EmoticonsGridAdapter.IEmoticonsInsertListener接口，向EditText插入表情
	 */
	private class NewEmoticonsInsertListener implements
			EmoticonsGridAdapter.IEmoticonsInsertListener<EmoticonFilter.SmileItem> {
		private EditText edit;

		public NewEmoticonsInsertListener(EditText editText) {
			this.edit = editText;
		}
		
		public void changeEditText(EditText editText) {
			edit = editText;
		}

		@Override
		public void onInsertSmiley(EmoticonFilter.SmileItem smiley) {
			if(edit == null){
				return;
			}
			// This item text marks the delete key: a backspace key press goes to the EditText,
			// which leaves the deletion to the EditText itself.
			if (smiley.getText().equals("/{del")) {
				KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL);
				edit.onKeyDown(KeyEvent.KEYCODE_DEL, key);
			} else {
				StringBuffer sb = new StringBuffer(edit.getText());
				// min and max order the ends so that a backward selection still forms a valid
				// range.
				int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
				int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
				// Example: text "abc" with 1..2 selected and smiley ":)" gives "a:)c", and the
				// cursor later moves to 1 + 2 = 3.
				sb.replace(start, end, smiley.getText());
				// 判断是否超出表情字数限制
				if (mLimitedListener != null
						&& mLimitedListener.onEmoticonLimited(sb.toString())) {
					return;
				}
				edit.setText(sb);
				
				// setText replaces the whole content, so the cursor is placed again just after the
				// inserted smiley.
				edit.setSelection(start + smiley.getText().length());
			}
		}

	}

	/**
	 * Returning true from the method blocks the insertion; false lets it go through.
	 */
	public interface IEmoticonLimitedListener {
		/**
		 * 表情数量限制监听方法
		 * @param content 包含表情的内容
		 * @return true 被限制 false 未限制
		 */
		public boolean onEmoticonLimited(String content);
	}
}
