package com.bytedance.bdtracker;

import android.view.View;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * The model bound to one filter cell: a() is the filter shown; a tap on the cell (a(View))
 * selects it through the adapter.
 */
public class nf {

    private final LocalEffectItem item;
    private final BeautyFilterRecyclerViewAdapter adapter;

    public nf(LocalEffectItem item, BottomBeautyMainViewModel viewModel, BeautyFilterRecyclerViewAdapter adapter) {
        this.item = item;
        this.adapter = adapter;
    }

    public LocalEffectItem a() {
        return item;
    }

    public void a(View view) {
        adapter.selectItem(item);
    }
}
