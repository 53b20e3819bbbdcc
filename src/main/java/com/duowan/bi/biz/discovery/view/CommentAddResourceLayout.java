/*
 * Horizontally scrolling strip of selected image and video thumbnails followed by an add
 * placeholder of type 0. The resources list and the inner container's children are kept index for
 * index: each rebuild adds one view per resource, and removal takes the same index out of both.
 * Clicks are turned back into that index by scanning the container's children and handed to the
 * OnItemOperateListener. Removal only happens when that listener calls removeResource.
 */
package com.duowan.bi.biz.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CommentAddResourceLayout extends HorizontalScrollView {

	public interface OnItemOperateListener {
		public void onResourceRemoved(int position);

		public void onResourceClicked(int position);
	}

	private LinearLayout container;
	private OnItemOperateListener itemOperateListener;
	/**
	 * Starts with only the placeholder; setRessourceList and removeResource append a placeholder
	 * at the end when it is missing and there is room.
	 */
	private ArrayList<PostSelectedResourceBean> resources = new ArrayList<>();

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (itemOperateListener != null) {
				// Item views are direct children of the container, so the clicked view's child
				// index is its resource index; nothing happens without a listener.
				for (int i = 0; i < container.getChildCount(); i++) {
					if (v == container.getChildAt(i)) {
						itemOperateListener.onResourceClicked(i);
						break;
					}
				}
			}
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (itemOperateListener != null) {
				// The delete button sits inside an item view, so its parent is the view to look
				// for among the container's children.
				View resItem = (View) v.getParent();

				for (int i = 0; i < container.getChildCount(); i++) {
					if (resItem == container.getChildAt(i)) {
						itemOperateListener.onResourceRemoved(i);
						break;
					}
				}
			}
		}
	};

	public CommentAddResourceLayout(Context context) {
		this(context, null);
	}

	public CommentAddResourceLayout(Context context, AttributeSet arg1) {
		super(context, arg1);
		this.setHorizontalScrollBarEnabled(false);
		// Thumbnails are 80 dp square; the delete button gets 3 dp padding on every side.
		itemSize = ScreenUtils.dpToPx(context, 80.0F);
		itemPadding = ScreenUtils.dpToPx(context, 3.0F);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setPadding(ScreenUtils.dpToPx(context, 10.0F), 0, 0, 0);
		addView(container);

		PostSelectedResourceBean resc = PostSelectedResourceBean.createAddItem();
		resources.add(resc);
		rebuildViews();
	}

	private void rebuildViews() {
		container.removeAllViews();
		for (int i = 0; i < resources.size(); i++) {
			container.addView(createItemView(resources.get(i), i));
		}
	}

	public PostSelectedResourceBean getResourceAt(int index) {
		if (index >= resources.size()) {
			return null;
		}

		return resources.get(index);
	}

	public boolean hasSelectedResource() {
		return getSelectedResPath().size() > 0;
	}

	public ArrayList<PostSelectedResourceBean> getDatas() {
		// Returns the live internal list, placeholder included, so changes made through it do not
		// rebuild the views.
		return resources;
	}

	public ArrayList<PostSelectedResourceBean> getSelectedResPath() {
		ArrayList<PostSelectedResourceBean> res = new ArrayList<PostSelectedResourceBean>();

		// type 0 is the "add" placeholder item
		for (int i = 0; i < resources.size(); i++) {
			if (resources.get(i).mType != 0) {
				res.add(resources.get(i));
			}

		}

		return res;
	}

	private View createItemView(PostSelectedResourceBean res, int position) {
		View item = LayoutInflater.from(getContext()).inflate(R.layout.comment_selected_res_item, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
		lp.rightMargin = ScreenUtils.dpToPx(getContext(), 10.0F);
		item.setLayoutParams(lp);

		View delButton = item.findViewById(R.id.btn_del_res);
		View addButton = item.findViewById(R.id.btn_add_res);
		View playButton = item.findViewById(R.id.btn_play_video);
		SimpleDraweeView resCover = (SimpleDraweeView) item.findViewById(R.id.res_cover);

		delButton.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

		// Type 1 shows cover and delete, type 2 also shows the play button, and type 0 shows only
		// the add button; other types keep the inflated layout's visibility.
		switch (res.mType) {
		case 1: {
			resCover.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			delButton.setVisibility(View.VISIBLE);

			break;
		}

		case 2: {
			resCover.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			delButton.setVisibility(View.VISIBLE);
			break;
		}

		case 0: {
			resCover.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			delButton.setVisibility(View.GONE);

			break;
		}

		default:
			break;
		}

		delButton.setOnClickListener(deleteClickListener);
		item.setOnClickListener(itemClickListener);
		// The cover is loaded for every type, even when it is hidden.
		FrescoUtils.loadImage(resCover, res.mPath);

		return item;
	}

	public void setOnItemOperateListener(OnItemOperateListener listener) {
		this.itemOperateListener = listener;
	}

	public void setRessourceList(ArrayList<PostSelectedResourceBean> resourceList) {

		// The caller's list itself gets the placeholder appended when it holds fewer than 9
		// entries, so a list of 9 shows no add item.
		if (resourceList.size() < 9) {
			PostSelectedResourceBean resc = PostSelectedResourceBean.createAddItem();
			resourceList.add(resc);
		}

		this.resources.clear();
		this.resources.addAll(resourceList);
		rebuildViews();

		// Scrolling is delayed 200 ms so the rebuilt children can be measured first.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				fullScroll(View.FOCUS_DOWN);
			}
		}, 200);

	}

	private int itemSize;
	private int itemPadding;

	public void removeResource(int position) {
		// Removes the same index from data and views so they stay aligned. Example: with 9 real
		// items and no placeholder, removing one leaves 8 whose last is real, so a new placeholder
		// is appended.
		resources.remove(position);
		container.removeViewAt(position);

		PostSelectedResourceBean lastItem = resources.get(resources.size() - 1);
		if (lastItem.mType != 0) {
			PostSelectedResourceBean res = PostSelectedResourceBean.createAddItem();
			resources.add(res);
			container.addView(createItemView(res, resources.size() - 1));
		}
	}
}
