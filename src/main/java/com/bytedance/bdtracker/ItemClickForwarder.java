/*
 * Forwards a click to the owner adapter's item listener, if one is set, using the position stored
 * as the clicked view's tag.
 */
package com.bytedance.bdtracker;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    PostSelectedResourceAdapter owner;

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (this.owner.itemClickListener != null) {
            this.owner.itemClickListener.onItemClick(position);
        }
    }
}
