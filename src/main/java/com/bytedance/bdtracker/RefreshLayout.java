/*
 * Chainable configuration contract: each setter returns the RefreshLayout, and getLayout exposes
 * the ViewGroup.
 */
package com.bytedance.bdtracker;

import android.view.ViewGroup;

public interface RefreshLayout {
  ViewGroup getLayout();
  RefreshLayout setEnabled(boolean enabled);
  RefreshLayout setSpacing(int spacing);
  boolean isShowTitle();
  RefreshLayout setShowTitle(boolean showTitle);
  RefreshLayout setColumns(int numColumns);
}
