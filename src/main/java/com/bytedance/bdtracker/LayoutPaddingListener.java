/*
 * Global-layout callback that compares the activity's content height with the static
 * LayoutHeightHelper.lastContentHeight and, on change, sets the content view's bottom padding to
 * bottomPadding plus the bottom inset. Its three fields have no constructor and must be assigned
 * before it is registered.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    View contentView;
    int bottomPadding;
    Activity activity;

    @Override
    public void onGlobalLayout() {
        int visibleHeight = LayoutHeightHelper.getContentHeight(activity);
        if (LayoutHeightHelper.lastContentHeight != visibleHeight) {
            // Re-apply the bottom padding whenever the measured height changes
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), bottomPadding + LayoutHeightHelper.getBottomInset(activity));
            LayoutHeightHelper.lastContentHeight = visibleHeight;
        }
    }
}
