/*
 * Single-choice list of strings that marks the current choice with an icon and closes once a row
 * is tapped. The constructor builds the window, list and adapter. setItems refills the shared
 * items list and sets the marked index, and that setter also triggers the redraw. On a tap the
 * adapter first moves the mark to that row; then the dialog closes and the listener gets the
 * position and the dialog's own item list.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.bi.R;

import java.util.ArrayList;
import java.util.List;

public class StringChoiceDialog implements DialogController {

	private Activity activity;
	
	private Dialog dialog;
	
	private ListView listView;
	
	private ChoiceAdapter adapter;
	
	/**
	 * The adapter holds this same list, so its contents are replaced in place rather than the
	 * field being reassigned.
	 */
	private List<String> items = new ArrayList<String>();
	
	private ChoiceListener listener;
	
	public StringChoiceDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.bi_dialog);
		dialog.setContentView(R.layout.bi_radio_dialog_layout);
		
		boolean isLandscape = (2 == activity.getResources().getConfiguration().orientation);
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int)(dm.widthPixels * (isLandscape ? 0.5 : 0.8));
		dialog.getWindow().setAttributes(lp);
		// A tap outside does not close this dialog.
		dialog.setCanceledOnTouchOutside(false);
		
		ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) ((FrameLayout)dialog.findViewById(android.R.id.content)).getLayoutParams();
		// A fifth of the screen height is kept free above and below the content, e.g. 384 px each
		// on a 1920 px tall screen.
		int margin = dm.heightPixels / 5;
		contentLp.setMargins(0, margin, 0, margin);
		
		TextView title =  (TextView) dialog.findViewById(R.id.box_radio_dialog_title_tv);
		
		listView = (ListView) dialog.findViewById(R.id.box_radio_dialog_content_lv);
		
		adapter = new ChoiceAdapter(activity, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				adapter.setSelectedIndex(position);
				dismiss();
				if(null != listener) {
					// The list passed is the live items list, so a later setItems call changes
					// what a held reference sees.
					listener.onItemSelected(StringChoiceDialog.this, position, items);
				}
			}
		});
		
	}
	
	public StringChoiceDialog setItems(List<String> items, int selectedIndex) {
		this.items.clear();
		if(null != items) {
			this.items.addAll(items);
		}
		// No separate notify is needed, because setSelectedIndex calls notifyDataSetChanged. An
		// index outside the list marks no row.
		adapter.setSelectedIndex(selectedIndex);
		return this;
	}
	
	public void show() {
		if(null != activity && !activity.isFinishing()) {
			dialog.show();
		}
	}
	
	public StringChoiceDialog setOnSelectListener(ChoiceListener listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	public void dismiss() {
		dialog.dismiss();
	}
	
	public interface ChoiceListener {
		public void onItemSelected(StringChoiceDialog dialog, int selectedIndex, List<String> items);
	}
	
	private static class ChoiceAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		private List<String> items;
		
		/**
		 * Starts at 0, so the first row is marked until setSelectedIndex is called.
		 */
		private int selectedIndex = 0;
		
		public ChoiceAdapter(Context context, List<String> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
		
		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChoiceItemHolder holder;
			if(null == convertView) {
				convertView = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
				holder = new ChoiceItemHolder();
				holder.text = (TextView) convertView.findViewById(R.id.box_raido_dialog_item_text_tv);
				holder.icon = (ImageView) convertView.findViewById(R.id.box_raido_dialog_item_icon_iv);
				convertView.setTag(holder);
			}else {
				holder = (ChoiceItemHolder) convertView.getTag();
			}
			holder.text.setText(items.get(position));
			if(position == selectedIndex) {
				holder.icon.setImageResource(R.drawable.bi_raido_dialog_selected_icon);
			}else {
				// The icon must be cleared because recycled rows may still show the mark from an
				// earlier position.
				holder.icon.setImageDrawable(null);
			}
			return convertView;
		}
		
	}

	private static class ChoiceItemHolder {
		ImageView icon;
		TextView text;
	}
	
}
