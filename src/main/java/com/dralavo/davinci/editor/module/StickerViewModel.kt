/*
 * Exposes sticker categories and paged sticker items to the UI through LiveData, fetching both
 * through its own DavinciRepository. Each load call returns a fresh status LiveData that first
 * carries LOADING and later SUCCESS or FAILURE. The results go into long-lived LiveData: a
 * category list, plus one item list per category type, created on first request. Loaded pages
 * accumulate, so a category's observers see every page fetched so far.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.exception.DeException

class StickerViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * Private to this view model; onCleared cancels its still-pending requests.
     */
    private val repository = DavinciRepository()
    private val categoryLiveData = MutableLiveData<ArrayList<CategoryItem>>()
    /**
     * Keyed by category type; getStickerItemsLiveData fills it lazily and nothing removes entries.
     */
    private val stickerLiveDataMap = HashMap<String,MutableLiveData<ArrayList<StickerItem>>>()

    fun loadCategories(): LiveData<LoadStatus> {
        val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        repository.loadCategories(object : ModuleCallback<Result<CategoryResult>> {
            override fun onResponse(res: Result<CategoryResult>) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
                // Only the sticker categories of the shared category response are kept; null data
                // posts a null list.
                categoryLiveData.postValue(res.data?.stickerCategory)
            }
            override fun onError(e: DeException) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_FAILURE,e.code,e.content))
            }
        })
        return loadStatusLiveData
    }

    override fun onCleared() {
        super.onCleared()
        repository.cancelAll()
    }

    fun getCategories(): LiveData<ArrayList<CategoryItem>> {
        return categoryLiveData
    }

    fun getStickerItemsLiveData(categoryType: String): MutableLiveData<ArrayList<StickerItem>> {
        // Repeated calls with one key return the same instance, so an observer can attach before
        // the first page arrives.
        var liveData = stickerLiveDataMap[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            stickerLiveDataMap[categoryType] = liveData
        }
        return liveData
    }

    fun loadStickerPage(categoryType: String, page: Int): LiveData<LoadStatus> {
        val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        repository.loadStickers(categoryType, page, object : ModuleCallback<Result<StickerResult>> {
            override fun onResponse(res: Result<StickerResult>) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS,totalPage = res.data?.totalPageCount ?:0))
                val liveData = getStickerItemsLiveData(categoryType)
                // The first page becomes the list itself, and later pages are appended to it in
                // place. For example, pages of 30 and 12 items leave 42 items in the list.
                if (null != liveData.value) {
                    liveData.value?.addAll(res.data?.list ?: arrayListOf())
                } else {
                    liveData.value = res.data?.list
                }
                // Posting the same list again is what tells observers that an in-place append
                // happened.
                liveData.postValue(liveData.value)
            }

            override fun onError(e: DeException) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_FAILURE,e.code,e.content))
            }

        })
        return loadStatusLiveData
    }
}
