/*
 * Binds one LocalEffectItem to its cell: getEffectItem exposes the item for display, and
 * onItemClick ignores the clicked view and hands the item to the adapter's selectItem, which
 * decides what selecting it means.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * The model bound to one filter cell: getEffectItem() is the filter shown; a tap on the cell (onItemClick(View))
 * selects it through the adapter.
 */
public class FilterItemModel {

    private final LocalEffectItem item;
    private final BeautyFilterRecyclerViewAdapter adapter;

    /**
     * The adapter must not be null, because onItemClick calls it without a check.
     */
    public FilterItemModel(LocalEffectItem item, BottomBeautyMainViewModel viewModel, BeautyFilterRecyclerViewAdapter adapter) {
        this.item = item;
        this.adapter = adapter;
    }

    public LocalEffectItem getEffectItem() {
        return item;
    }

    public void onItemClick(View view) {
        adapter.selectItem(item);
    }
}
