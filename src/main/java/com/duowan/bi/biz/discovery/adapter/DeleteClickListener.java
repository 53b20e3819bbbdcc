/*
 * Forwards a tap on a row's delete button to the adapter's listener as onDelete, using the Integer
 * row position that getView stores in the button's tag.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    PostSelectedResourceAdapter adapter;

    DeleteClickListener(PostSelectedResourceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (adapter.listener != null) {
            adapter.listener.onDelete(position);
        }
    }

}
