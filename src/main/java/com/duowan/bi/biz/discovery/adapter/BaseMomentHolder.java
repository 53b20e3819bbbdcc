package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;

public class BaseMomentHolder {
    protected Context context;
    protected ExtendedMomentAdapter adapter;

    public BaseMomentHolder(Context context, ExtendedMomentAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * An empty hook. Subclasses override it for setup after their views are bound.
     */
    public void initialize() {
    }
}
