/*
 * Popup button action that launches the picture taker with request code 2010, camera type 3 and
 * source 2, passing along the current selected photo paths.
 */
package com.bi.minivideo.utils;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.widget.PopupButton;

import java.util.ArrayList;

/**
 * 相册选择点击
 *
 */
final class PhotoPickClickListener implements PopupButton.ButtonAction {

    BaseActivity activity;

    BaseFragment fragment;

    /**
     * May be null, in which case no selection extra is added to the intent.
     */
    ArrayList<String> selectedPhotos;

    @Override
    public void onClick() {
        PictureTakerLauncher.startPictureTaker(activity, fragment, 2010, 3, 2, selectedPhotos);
    }
}
