/*
 * Holds the beauty panel's state: LiveData for the selected effect item and for each intensity
 * value, plus an ObservableInt for the active tab. The tab methods switch tabCategory between 1
 * and 2, and selectEffectItem unchecks the previously stored item before checking and storing the
 * new one, so only the latest selection stays checked.
 */
package com.bi.minivideo.main.camera.record.beauty.viewmodel

import android.view.View
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem

class BottomBeautyMainViewModel : ViewModel() {
    val selectedLocalEffectItem by lazy {
        MutableLiveData<LocalEffectItem>()
    }

    /**
     * 美颜强度
     */
    val beautyIntensity by lazy {
        MutableLiveData<Int>()
    }

    /**
     * 瘦脸
     */
    val thinFaceIntensity by lazy {
        MutableLiveData<Int>()
    }

    /**
     * 大眼
     */
    val bigEyeIntensity by lazy {
        MutableLiveData<Int>()
    }

    /**
     * 滤镜强度
     */
    val filterIntensity by lazy {
        MutableLiveData<Int>()
    }

    /** 默认是美颜tab */
    val tabCategory by lazy {
        //1，美颜 2，滤镜
        ObservableInt(1)
    }

    fun selectFilterTab(view: View) {
        if (tabCategory.get() != 2) {
            tabCategory.set(2)
        }
    }

    fun selectBeautyTab(view: View) {
        if (tabCategory.get() != 1) {
            tabCategory.set(1)
        }
    }

    fun selectEffectItem(item: LocalEffectItem?) {
        item ?: return
        // Reselecting the stored item while it is still checked changes nothing.
        if (item == selectedLocalEffectItem.value && item.isChecked.get()) {
            return
        }
        // E.g. with A stored and checked, selecting B unchecks A, checks B and stores B;
        // reselecting A later reverses this.
        selectedLocalEffectItem.value?.also {
            if (it.isChecked?.get() == true) {
                it.isChecked?.set(false)
            }
        }

        if (!item.isChecked.get()) {
            item.isChecked.set(true)
        }
        selectedLocalEffectItem.value = item
    }
}
