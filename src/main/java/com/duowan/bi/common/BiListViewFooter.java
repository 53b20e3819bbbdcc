/*
 * Footer for a BiBaseListView that switches one text and one progress bar between loading,
 * no-more, error and hidden states as the list reports them through FooterStateListener; only the
 * error state makes the footer clickable.
 */
package com.duowan.bi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.biger.BiBaseListView;

public class BiListViewFooter extends LinearLayout implements BiBaseListView.FooterStateListener {

	private TextView loadingText;
    private View loadingBar;
	private View.OnClickListener errorClickListener;
	
	public BiListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public BiListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BiListViewFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Every constructor comes here: the layout is inflated into this LinearLayout itself, so
	 * loadingText and loadingBar exist before any state callback arrives.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View loadingView = inflater.inflate(R.layout.bi_listview_footer_view, this);
		loadingText = (TextView)loadingView.findViewById(R.id.loading_text);        
        loadingBar = loadingView.findViewById(R.id.loading_bar);
    }
	
	@Override
	public void showLoading() {
		setOnClickListener(null);
		this.setVisibility(VISIBLE);
		loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showContent() {
		setOnClickListener(null);
		this.setVisibility(VISIBLE);
		loadingText.setText("没有更多了");
        loadingBar.setVisibility(View.GONE);
	}
	
	@Override
	public void showError(String text) {
		// The listener is read at call time, so one set later by setErrorClickListener only
		// applies from the next showError.
		setOnClickListener(errorClickListener);
		this.setVisibility(VISIBLE);
		loadingText.setText(text);
        loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		setOnClickListener(null);
		this.setVisibility(GONE);
		// While hidden the footer is left in the same text and bar state that showLoading sets.
		loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
	}

	public void setErrorClickListener(View.OnClickListener onClickListener) {
		errorClickListener = onClickListener;
	}

	public void setLoadHadReadClickListener(View.OnClickListener onClickListener) {

	}

}
