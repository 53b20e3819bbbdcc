/*
 * Base for feed card holders: it keeps the context and the owning ExtendedMomentAdapter for
 * subclasses, and its initialize, bindViews and bindData hooks do nothing until a subclass
 * overrides them.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.duowan.bi.biz.discovery.bean.DiscoveryItem;

public class BaseMomentHolder {
    protected Context context;
    protected ExtendedMomentAdapter adapter;

    public BaseMomentHolder(Context context, ExtendedMomentAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void initialize() {
    }

    public void bindViews(View convertView) {
    }

    public void bindData(DiscoveryItem item, int position) {
    }
}
