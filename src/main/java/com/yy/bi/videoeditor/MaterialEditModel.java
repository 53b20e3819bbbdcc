/*
 * Holds two observable values: the list height, which starts at 0, and the cover url.
 */
package com.yy.bi.videoeditor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State shared by the screens of one material edit (scoped to their activity): the height of the
 * material list below the preview, and the cover picture of the material.
 */
public class MaterialEditModel extends ViewModel {
    private final MutableLiveData<Integer> recyclerViewHeight = new MutableLiveData<>(0);
    /**
     * Starts without a value, so observers receive nothing until a url is set.
     */
    private final MutableLiveData<String> coverUrl = new MutableLiveData<>();

    public MutableLiveData<Integer> getRecyclerViewHeight() {
        return recyclerViewHeight;
    }

    public MutableLiveData<String> getCoverUrl() {
        return coverUrl;
    }
}
