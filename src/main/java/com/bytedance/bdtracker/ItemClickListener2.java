/*
 * Dismisses the holder on click, then passes the holder's dialog and the value 0 to its listener
 * if one is set.
 */
package com.bytedance.bdtracker;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    DialogHolder holder;

    @Override
    public void onClick(View v) {
        holder.dismiss();
        if (holder.listener != null) {
            holder.listener.onClick(holder.dialog, 0);
        }
    }
}
