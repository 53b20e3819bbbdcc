/*
 * Click callback class whose onItemClick does nothing by default; subclasses override it to
 * receive the view and position.
 */
package com.dralavo.imageselector.adapter;

import android.view.View;

public class ItemClickListener {

    /**
     * 选中item回调
     */
    public void onItemClick(View itemView, int position) {
    }
}
