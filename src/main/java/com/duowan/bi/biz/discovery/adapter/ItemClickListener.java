/*
 * Forwards a tap on a whole row to the adapter's listener as onItemClick, taking the position from
 * the ResourceViewHolder that getView stores as the row's tag and updates on each bind.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    PostSelectedResourceAdapter adapter;

    ItemClickListener(PostSelectedResourceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PostSelectedResourceAdapter.ResourceViewHolder holder = (PostSelectedResourceAdapter.ResourceViewHolder) v.getTag();
        if (adapter.listener != null) {
            adapter.listener.onItemClick(holder.position);
        }
    }

}
