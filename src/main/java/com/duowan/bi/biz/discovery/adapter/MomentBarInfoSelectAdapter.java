/*
 * Lists BarInfo entries for choosing a moment category, one layout per row showing the entry's
 * sName.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.wup.ZB.BarInfo;

/**
 * 说说分类的选择
 */
public class MomentBarInfoSelectAdapter extends BaseQuickAdapter<BarInfo, BaseViewHolder> {

    public MomentBarInfoSelectAdapter(Context context) {
        super(R.layout.moment_barinfo_select_list_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BarInfo item) {
        // Only the name is bound; no click handling is set up here.
        helper.setText(R.id.bar_name_tv, item.sName);
    }
}
