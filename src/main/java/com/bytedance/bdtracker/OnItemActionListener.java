/*
 * Callback that receives an item view and an action string for it.
 */
package com.bytedance.bdtracker;

import android.view.View;

public interface OnItemActionListener {

    void onItemAction(View itemView, String action);

}
