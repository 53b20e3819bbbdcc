/*
 * Popup button action that launches the picture taker with request code 2011, camera type 1,
 * source 2 and no preselected photos.
 */
package com.bi.minivideo.utils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.widget.PopupButton;

/**
 * 相机选择点击
 *
 */
final class CameraClickListener implements PopupButton.ButtonAction {

    BaseActivity activity;

    BaseFragment fragment;

    @Override
    public void onClick() {
        PictureTakerLauncher.startPictureTaker(activity, fragment, 2011, 1, 2, null);
    }
}
