/*
 * Hides the ad layout it was built with when clicked, by setting that layout to GONE.
 */
package com.duowan.bi.view;

import android.view.View;

/**
 * 点击后隐藏广告布局
 */
class CloseClickListener implements View.OnClickListener {

    final MaterialEditResultADLayout layout;

    CloseClickListener(MaterialEditResultADLayout layout) {
        this.layout = layout;
    }

    /**
     * The clicked view is ignored; only the stored layout is hidden.
     */
    @Override
    public void onClick(View paramView) {
        layout.setVisibility(View.GONE);
    }
}
