/*
 * A bottom editing panel for meme text, with three tabs (background color, text color, text) above
 * a shared area. The shared area shows either the text input with a list of suggested texts, or a
 * horizontal color picker. Chosen color indices and the editEnabled flag are shared between the
 * tab clicks, the list callbacks and the getters. When editing is disabled, tab clicks, list picks
 * and text-change callbacks all do nothing. Color choices take effect only when the registered
 * colorSelectListener accepts them.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.doutu.ColorPickerAdapter;
import com.duowan.bi.doutu.TextOptionAdapter;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.StorageDouTuListIdRequest;
import com.duowan.bi.view.HorizontalListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DoutuEditBottomOperateLayout extends LinearLayout implements
		View.OnClickListener {

	private ListView textListView;
	private TextOptionAdapter textAdapter;
	private HorizontalListView colorListView;
	private ColorPickerAdapter colorAdapter;

	private DouTuEditText inputEditText;

	private View delButton;

	private Callbacks.ResultCallback<String, Void> textChangeListener;
	private RelativeLayout textColorTab, bgColorTab, doutuTextTab; //文字颜色、背景颜色、图片文字
	private View textLayout, footerView;
	private View.OnClickListener delClickListener;

	/**
	 * Indices into the color arrays of ColorPickerAdapter: text color defaults to entry 1 and
	 * background to entry 0. They change only when the color listener accepts a pick, or in
	 * setDoutuTexts.
	 */
	private int textColorIndex = 1;
	private int bgColorIndex = 0;
	
	private boolean editEnabled = true;

	private Callbacks.ColorSelectFunc<Integer, Integer, Boolean> colorSelectListener;

	public DoutuEditBottomOperateLayout(Context context) {
		this(context, null);
	}

	public DoutuEditBottomOperateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setOnColorSelectListener(
			Callbacks.ColorSelectFunc<Integer, Integer, Boolean> colorSelectListener) {
		this.colorSelectListener = colorSelectListener;
	}

	public void setOnTextChangeListener(
			Callbacks.ResultCallback<String, Void> textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

	public void setOnDoutuTxtDelListener(View.OnClickListener delClickListener) {
		this.delClickListener = delClickListener;
	}

	public int getCurrBgColor() {
		// The stored index is used directly with transparentEmptyIds, so it must stay within that
		// array's bounds.
		return ColorPickerAdapter.transparentEmptyIds[this.bgColorIndex];
	}

	public int getCurrTextColor() {
		return ColorPickerAdapter.plainEmptyIds[this.textColorIndex];
	}

	public String getCurrInput() {
		return this.inputEditText.getText().toString();
	}

	/**
	 * Sets the visibility of the operate tabs and the text list.
	 */
	public void setTabVisibility(int visibility) {
		findViewById(R.id.doutu_edit_operate_layout).setVisibility(visibility);
		this.textListView.setVisibility(visibility);
	}

	public void setTabTextSelected(boolean selected) {
		// The tab is clicked only when it is not already selected. The click runs onClick, which
		// swaps the shared area to the text layout, but only while editing is enabled.
		if (selected && !this.doutuTextTab.isSelected()) {
			this.doutuTextTab.performClick();
		}
		this.doutuTextTab.setSelected(selected);
	}

	public void setDoutuTexts(int op, List<String> texts) {
		// op 2 selects background entry 1, and any other op resets it to entry 0. The text color
		// index is left unchanged.
		if (op == 2) {
			this.bgColorIndex = 1;
		} else {
			this.bgColorIndex = 0;
		}

		this.textAdapter = new TextOptionAdapter(getContext(), texts);
		this.textListView.setAdapter(this.textAdapter);
		if(texts != null && texts.size() > 0){
			String print = texts.get(0);
			// An empty first entry, like an empty list, falls back to the default text. Setting
			// the text also fires the text-change listener when editing is enabled.
			setCurrDoutuTxt(TextUtils.isEmpty(print) ? getResources().getString(R.string.doutu_edit_default_text) : print);
			// The footer is shown only under a non-empty list; when the list is empty the empty
			// view takes its place.
			this.footerView.setVisibility(VISIBLE);
		}else{
			this.footerView.setVisibility(INVISIBLE);
			setCurrDoutuTxt(getResources().getString(R.string.doutu_edit_default_text));
		}
	}
	
	public void setEditEnable(boolean enable) {
		this.editEnabled = enable;
		if (enable) {
			this.inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			// TYPE_NULL stops the soft keyboard from editing the field, and editEnabled separately
			// blocks the click and text callbacks.
			this.inputEditText.setInputType(InputType.TYPE_NULL);
		}
	}

	private void setCurrDoutuTxt(String txt) {
		this.inputEditText.setText(txt);
		if (!TextUtils.isEmpty(txt)){
			// Putting the cursor at the end lets further typing append to the set text.
			this.inputEditText.setSelection(txt.length());
		}
	}

	protected <T> T findTypedView(int id) {
		return (T) findViewById(id);
	}

	private void resetTabs() {
		this.textColorTab.setSelected(false);
		this.doutuTextTab.setSelected(false);
		this.bgColorTab.setSelected(false);
		// Child 1 of each tab is shown as the selection indicator, so every tab layout needs at
		// least two children.
		this.textColorTab.getChildAt(1)
				.setVisibility(View.INVISIBLE);
		this.doutuTextTab.getChildAt(1)
				.setVisibility(View.INVISIBLE);
		this.bgColorTab.getChildAt(1)
				.setVisibility(View.INVISIBLE);
	}

	private void selectTab(RelativeLayout tab) {
		tab.setSelected(true);
		tab.getChildAt(1).setVisibility(View.VISIBLE);
	}

	public void sendDoutuText(String text, String listId) {
		StorageDouTuListIdRequest req = new StorageDouTuListIdRequest(listId,
				text);
		// The request goes to the network only, and its result is just logged.
		this.doRequest(new ResultCallback() {
			@Override
			public void onResult(NetResult result) {
				LogUtil.logDebug((Object) ("ret: " + result.message));
			}
		}, CachePolicy.ONLY_NET, req);
	}

	protected void doRequest(ResultCallback callback, CachePolicy cachePolicy,
			NetRequest req) {
		// The view's hashCode is passed as the first argument to newRequest.
		HttpRequests.newRequest(hashCode(), req).execute(cachePolicy, callback);
	}

	@Override
	public void onClick(View v) {
		if(!editEnabled){
			return;
		}
		if (v == this.bgColorTab) {
			this.resetTabs();
			this.selectTab(this.bgColorTab);
			this.textLayout.setVisibility(View.GONE);
			this.colorListView.setVisibility(View.VISIBLE);
			// The picker's highlight is restored from the stored index of the tab being opened, so
			// both tabs share one adapter.
			this.colorAdapter.setSelectedIndex(bgColorIndex);
			this.colorAdapter.setMode(1);
			MobclickAgent.onEvent(this.getContext(), "dtEditBgColorClick");
		} else if (v == this.textColorTab) {
			this.resetTabs();
			this.selectTab(this.textColorTab);
			this.textLayout.setVisibility(View.GONE);
			this.colorListView.setVisibility(View.VISIBLE);
			this.colorAdapter.setSelectedIndex(textColorIndex);
			this.colorAdapter.setMode(0);
			MobclickAgent.onEvent(this.getContext(), "dtEditTxtColorClick");
		} else if (v == this.doutuTextTab) {
			this.resetTabs();
			this.selectTab(this.doutuTextTab);
			this.textLayout.setVisibility(View.VISIBLE);
			this.colorListView.setVisibility(View.GONE);
		} else if (v == this.delButton) {
			this.setCurrDoutuTxt("");
			// Clearing the field runs first, so the listener sees an empty input. A listener must
			// be set before the delete button is tapped.
			delClickListener.onClick(v);
		}
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.doutu_edit_bottom_operate_layout, this);

		this.bgColorTab = findTypedView(R.id.btn_bg_color);
		this.textColorTab = findTypedView(R.id.btn_text_color);
		this.doutuTextTab = findTypedView(R.id.btn_doutu_text);

		this.textLayout = findTypedView(R.id.doutu_text_layout);
		this.delButton = findTypedView(R.id.btn_del_doutu_txt);
		this.inputEditText = findTypedView(R.id.doutu_text_et);
		this.textListView = findTypedView(R.id.doutu_text_list);
		this.colorListView = findTypedView(R.id.doutu_edit_color_sel_hlv);
		this.textListView.setEmptyView(findViewById(R.id.empty_view));
		this.textListView.setAdapter(this.textAdapter = new TextOptionAdapter(
				this.getContext(), null));
		this.colorListView
				.setAdapter(this.colorAdapter = new ColorPickerAdapter(this
						.getContext()));

		footerView = LayoutInflater.from(context).inflate(R.layout.no_more_data_footer, null);
		// The clickable footer handles its own taps.
		footerView.setClickable(true);
		this.textListView.addFooterView(footerView);

		this.bgColorTab.setOnClickListener(this);
		this.textColorTab.setOnClickListener(this);
		this.doutuTextTab.setOnClickListener(this);
		this.delButton.setOnClickListener(this);

		this.inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!editEnabled){
					return;
				}
				if (textChangeListener != null) {
					textChangeListener.invoke(s.toString());
				}
			}
		});

		this.textListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!editEnabled){
					return;
				}
				// The position is used directly as the adapter index, and the picked text replaces
				// the input.
				textAdapter.setSelectedIndex(position);
				String txt = textAdapter.getItem(position);
				setCurrDoutuTxt(txt);
			}
		});

		this.colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!editEnabled){
					return;
				}
				// 2: background color, 1: text color
				int mode = bgColorTab.isSelected() ? 2
						: 1;
				// colorSelectListener must be set, and its result is unboxed, so it must not
				// return null.
				Boolean success = colorSelectListener.invoke(mode,
						colorAdapter.getItem(position));
				// Only an accepted pick moves the highlight and the stored index. For example,
				// with the background tab selected, an accepted pick at position 3 sets
				// bgColorIndex to 3, and getCurrBgColor then returns transparentEmptyIds[3].
				if (success) {
					colorAdapter.setSelectedIndex(position);
					if (mode == 2) {
						bgColorIndex = position;
					} else if (mode == 1) {
						textColorIndex = position;
						MobclickAgent.onEvent(getContext(), "DoutuEditTxtColItemSelEvent", String.valueOf(ColorPickerAdapter.plainEmptyIds[textColorIndex]));
					}
				}
			}
		});
	}
}
