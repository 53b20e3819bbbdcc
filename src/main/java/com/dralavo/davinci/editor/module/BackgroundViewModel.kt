/*
 * Exposes background categories and paged background items to the UI through LiveData, fetching
 * both through its own DavinciRepository. Each load call returns a new status LiveData that first
 * carries LOADING and later SUCCESS or FAILURE. The data itself lands in long-lived LiveData
 * instead: one category list, plus one item list per category type. Item pages accumulate, so
 * observers of a category see every page loaded so far.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException

class BackgroundViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * Owned by this view model alone; onCleared cancels whatever requests it still has pending.
     */
    private val repository = DavinciRepository()
    private val categoryLiveData = MutableLiveData<ArrayList<CategoryItem>>()
    /**
     * Keyed by category type; entries are created on demand by getBgItemsLiveData and are never
     * removed.
     */
    private val bgLiveDataMap = HashMap<String,MutableLiveData<ArrayList<BgItem>>>()

    fun loadCategories(): LiveData<LoadStatus> {
        val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        repository.loadCategories(object : ModuleCallback<Result<CategoryResult>> {
            override fun onResponse(res: Result<CategoryResult>) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
                // Only the background categories of the response are used, and a response with
                // null data posts a null list.
                categoryLiveData.postValue(res.data?.bgCategory)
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

    fun getBgItemsLiveData(categoryType: String): MutableLiveData<ArrayList<BgItem>> {
        // The same instance comes back for repeated calls with one key, so observers attached
        // before a load also receive its pages.
        var liveData = bgLiveDataMap[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            bgLiveDataMap[categoryType] = liveData
        }
        return liveData
    }

    fun loadBgPage(categoryType: String, page: Int): LiveData<LoadStatus> {
        val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        repository.loadBgs(categoryType, page, object : ModuleCallback<Result<BgResult>> {
            override fun onResponse(res: Result<BgResult>) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS,totalPage = res.data?.totalPageCount ?:0))
                val liveData = getBgItemsLiveData(categoryType)
                // Later pages are appended in place to the existing list, while the first page
                // becomes the list itself. For example, a 20-item first page followed by a 20-item
                // second page leaves 40 items.
                if (null != liveData.value) {
                    liveData.value?.addAll(res.data?.list ?: arrayListOf())
                } else {
                    liveData.value = res.data?.list
                }
                // Reposting the same list object is what notifies observers after an in-place
                // append.
                liveData.postValue(liveData.value)
            }

            override fun onError(e: DeException) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_FAILURE,e.code,e.content))
            }
        })
        return loadStatusLiveData
    }
}
