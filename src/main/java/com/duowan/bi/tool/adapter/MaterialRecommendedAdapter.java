/*
 * Multi-type quick adapter for MaterialItemEntity rows, each row's view type coming from
 * getItemType; the protected constructor hands the base adapter a null initial list.
 */
package com.duowan.bi.tool.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 详情页面推荐Tab适配器
 */
public class MaterialRecommendedAdapter extends BaseMultiItemQuickAdapter<MaterialItemEntity, BaseViewHolder> implements View.OnClickListener {


    protected MaterialRecommendedAdapter() {
        super(null);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialItemEntity item) {

    }

    @Override
    public void onClick(View v) {

    }

    public interface RecommendedItem {

    }
}
