/*
 * On click, copies the layout's recorded press and release coordinates onto the first ad in the
 * list, then triggers that ad's click with the layout's context and position 0.
 */
package com.duowan.bi.view;

import android.view.View;

import com.duowan.bi.entity.SpinAdRsp;

import java.util.List;

/**
 * 广告点击,带上按下和抬起的触摸坐标
 */
class SpinAdClickListener implements View.OnClickListener {
    final MaterialEditResultADLayout layout;
    /**
     * Raw list whose first element is cast to SpinAdRsp, so it must be non-empty and hold that
     * type when a click arrives.
     */
    final List spinAds;

    SpinAdClickListener(MaterialEditResultADLayout layout, List list) {
        this.layout = layout;
        spinAds = list;
    }

    /**
     * Coordinates are set before the click call so the ad handler sees this tap's positions.
     */
    @Override
    public void onClick(View paramView) {
        ((SpinAdRsp)spinAds.get(0)).setOnTouchDownX(layout.downX);
        ((SpinAdRsp)spinAds.get(0)).setOnTouchDownY(layout.downY);
        ((SpinAdRsp)spinAds.get(0)).setOnTouchUpX(layout.upX);
        ((SpinAdRsp)spinAds.get(0)).setOnTouchUpY(layout.upY);
        ((SpinAdRsp)spinAds.get(0)).onSpinAdRspItemClick(layout.getContext(), 0);
    }
}
