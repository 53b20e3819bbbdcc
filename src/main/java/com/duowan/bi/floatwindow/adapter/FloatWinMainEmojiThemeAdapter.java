/*
 * A quick adapter over FloatWindowStub items whose convert method is empty, so it binds no item
 * data to its rows.
 */
package com.duowan.bi.floatwindow.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.floatwindow.FloatWindowStub;

public class FloatWinMainEmojiThemeAdapter extends BaseQuickAdapter<FloatWindowStub, BaseViewHolder> {

    public FloatWinMainEmojiThemeAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FloatWindowStub item) {

    }
}
