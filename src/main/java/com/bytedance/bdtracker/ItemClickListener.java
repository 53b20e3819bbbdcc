/*
 * Click handler that forwards each click to the item callback when one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    ImeDialog.ItemCallback callback;

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onItemClick();
        }
    }
}
