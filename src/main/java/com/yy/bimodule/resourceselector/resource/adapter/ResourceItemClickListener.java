/*
 * Click callback with an empty default; subclasses override onItemClick.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 项目单击监听
 */
public class ResourceItemClickListener {
    public void onItemClick(View v, int position, SparseArray<String> loadErrors) {
    }
}
