/*
 * Collects photo-picker options as typed entries in a private Bundle under fixed string keys. The
 * setters may be called in any order. toBundle returns a new Bundle copied from the internal one,
 * so later setter calls do not change a bundle that was already returned.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPickConfig {

    private Bundle bundle = new Bundle();

    /**
     * 用户可选取图片数量
     * @param amount 数量上限
     */
    public void setPictureAmount(int amount) {
        bundle.putInt("params_picture_amount", amount);
    }

    /** 图片大小上限 */
    public void setPictureMaxSize(int maxSize) {
        bundle.putInt("params_picture_max_size", maxSize);
    }

    public void setCompleteButtonText(String text) {
        bundle.putString("params_complete_button_text", text);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        bundle.putStringArrayList("params_selected_paths", paths);
    }

    public void setTouchSort(boolean touchSort) {
        bundle.putBoolean("params_touch_sort", touchSort);
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
