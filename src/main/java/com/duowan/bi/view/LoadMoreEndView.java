/*
 * Supplies the footer layout and its three state view ids to the library's LoadMoreView. After the
 * library binds the footer, the end view's text is overwritten when an end text has been set.
 */
package com.duowan.bi.view;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.duowan.bi.R;

/**
 * Load-more footer whose end state shows a text of the list's own (setEndText), such as how many
 * records were loaded.
 */
public class LoadMoreEndView extends LoadMoreView {

    private String endText;

    public void setEndText(String endText) {
        this.endText = endText;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Runs after super.convert, so it sits on top of the library's binding. A null or empty
        // end text keeps the text the layout already has.
        if (!TextUtils.isEmpty(endText)) {
            holder.setText(R.id.load_more_load_end_view, endText);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bi_load_more_end_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
