/*
 * Forwards a click on an emoticon slot to the adapter's clickListener, together with the item at
 * the list index the slot holds; it does nothing when no listener is set.
 */
package com.duowan.bi.doutu.adapter;

import android.view.View;

import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;

class EmoticonItemClickListener implements View.OnClickListener {

    EmoticonDetailAdapter2 adapter;

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onEmoticonClick(v, adapter.items.get(((EmoticonCornerImgLayout) v).getIndex()));
        }
    }
}
