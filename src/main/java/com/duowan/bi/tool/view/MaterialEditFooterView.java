/*
 * Footer for a list's loading state, driven by the list through the four FooterStateListener
 * callbacks. Loading shows a spinner and text, content shows a no-more text, error shows a message
 * and becomes clickable, and hide removes the footer. Every callback except showLoading first
 * restores the status row and hides the empty text. Only the error state installs a click
 * listener.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.biger.BiBaseListView;

/**
 * 列表底部加载状态布局
 */
public class MaterialEditFooterView extends RelativeLayout implements BiBaseListView.FooterStateListener {
    private TextView loadingText;
    private View loadingBar;
    /**
     * Copied onto the footer only when showError runs, so setErrorClickListener must be called
     * before the error state is shown to take effect.
     */
    private OnClickListener errorClickListener;
    private TextView emptyText;
    private View statusLayout;

    public MaterialEditFooterView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialEditFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialEditFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.material_edit_listview_footer_layout, this);
        loadingText = contentView.findViewById(R.id.loading_text);
        loadingBar = contentView.findViewById(R.id.loading_bar);
        emptyText = contentView.findViewById(R.id.empty_tv);
        statusLayout = contentView.findViewById(R.id.load_status_ll);
    }

    @Override
    public void showLoading() {
        // Clearing the listener stops a click handler left from an earlier error state from firing
        // while loading.
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        resetEmptyState();
        setOnClickListener(null);
        setVisibility(View.GONE);
        // Restores the loading text and spinner while hidden, so a footer made visible again
        // without a new state call looks like loading.
        loadingText.setText(R.string.loading);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void resetEmptyState() {
        statusLayout.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
    }

    @Override
    public void showContent() {
        resetEmptyState();
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        loadingText.setText("没有更多了");
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        resetEmptyState();
        setOnClickListener(errorClickListener);
        setVisibility(View.VISIBLE);
        loadingText.setText(msg);
        loadingBar.setVisibility(View.GONE);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    /*空布局点击事件*/
    public void setEmptyViewClickListener(OnClickListener listener) {
        emptyText.setOnClickListener(listener);
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorClickListener = listener;
    }
}
