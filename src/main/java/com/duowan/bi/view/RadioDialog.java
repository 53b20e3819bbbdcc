/*
 * Single-choice list dialog over labelled items; choosing a row closes it and reports that row's
 * item. The dialog, list and adapter are built once in the constructor. The adapter reads the same
 * items list that the setItems overloads clear and refill, so each setItems call ends with a
 * data-change notification that redraws the rows. The value passed to setItems is not tied to any
 * row; it is handed back unchanged with whichever item is chosen.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDialog implements DialogController {

	private Activity activity;
	
	private Dialog dialog;
	
	private ListView listView;
	
	private RadioAdapter adapter;
	
	private View titleLayout;
	
	/**
	 * Shared by reference with the adapter; replace its contents rather than the list object, or
	 * the adapter keeps showing the old list.
	 */
	private List<LabelInfo> items = new ArrayList<LabelInfo>();
	
	private OnSelectListener onSelectListener;
	
	private int gravity = Gravity.LEFT;

	private Object selectedValue;
	
	public RadioDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.bi_dialog);
		dialog.setContentView(R.layout.bi_radio_dialog_layout);
		
		// Orientation value 2 is landscape. The window takes half the screen width there and 70%
		// otherwise, e.g. 756 px on a 1080 px wide portrait screen.
		boolean isLandscape = (2 == activity.getResources().getConfiguration().orientation);
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int)(dm.widthPixels * (isLandscape ? 0.5 : 0.7));
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		TextView  titleTv = (TextView) dialog.findViewById(R.id.box_radio_dialog_title_tv);
		titleLayout=dialog.findViewById(R.id.box_radio_dialgo_title_layout);
		// The title row starts hidden, and no method here makes it visible.
		titleLayout.setVisibility(View.GONE);
		
		listView = (ListView) dialog.findViewById(R.id.box_radio_dialog_content_lv);
		adapter = new RadioAdapter(activity, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener runs after dismiss, so it sees the dialog already closed;
				// selectedValue is whatever the last setItems call stored.
				dismiss();
				if(null != onSelectListener) {
					onSelectListener.onItemSelected(RadioDialog.this, items.get(position), selectedValue);
				}
			}
		});
		
	}
	
	/**
	 * Only rows inflated after this call pick up the new gravity, because getView applies it just
	 * when it creates a fresh row view.
	 */
	public RadioDialog setGravity(int gravity)
	{
		this.gravity = gravity;
		return this;
	}
	
	public void show() {
		if(null != activity && !activity.isFinishing()) {
			dialog.show();
		}
	}
	
	/**
	 * Wraps each string in a LabelInfo built from its array index, 0 and the text; a null array
	 * leaves the list empty.
	 */
	public RadioDialog setItems(String[] items, Object selectedValue) {
		this.selectedValue = selectedValue;
		this.items.clear();
		if(null != items) {
			LabelInfo item;
			int len = items.length;
			for(int i=0;i<len;i++) {
				item = new LabelInfo(i, 0, items[i]);
				this.items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		return this;
	}
	
	public RadioDialog setItems(String[] items) {
		return setItems(items, null);
	}
	
	public RadioDialog setItems(List<LabelInfo> items, Object selectedValue) {
		this.selectedValue = selectedValue;
		this.items.clear();
		if(null != items) {
			this.items.addAll(items);
		}
		adapter.notifyDataSetChanged();
		return this;
	}
	
	public RadioDialog setItems(List<LabelInfo> items) {
		return setItems(items, null);
	}
	
	public RadioDialog setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
		return this;
	}
	
	@Override
	public void dismiss() {
		dialog.dismiss();
	}
	
	public interface OnSelectListener {
		public void onItemSelected(RadioDialog dialog, LabelInfo selectedItem, Object selectedValue);
	}
	
	private class RadioAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		private List<LabelInfo> items;
		
		public RadioAdapter(Context context, List<LabelInfo> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public LabelInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if(null == convertView) {
				convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
				holder = new ItemHolder();
				holder.text = (TextView) convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
				// Centred text drops its left margin so it centres across the full row width
				// instead of sitting offset.
				if (gravity == Gravity.CENTER)
				{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text
							.getLayoutParams();
					params.leftMargin = 0;
				}
				holder.text.setGravity(gravity);
				holder.icon = (ImageView) convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
				// Rows in this dialog never show the icon.
				holder.icon.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.text.setText(items.get(position).text);
			return convertView;
		}
		
	}
	
	private static class ItemHolder {
		ImageView icon;
		TextView text;
	}
}
