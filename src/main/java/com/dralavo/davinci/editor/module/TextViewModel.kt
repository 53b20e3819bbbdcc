/*
 * Holds paged text items per category type for the UI, loading them through its own
 * DavinciRepository, whose text source answers synchronously with sample items. Its category
 * LiveData is public so that an outside callback such as TextCategoryCallback can fill it. Pages
 * accumulate per category in lazily created LiveData, the same way as in the other editor view
 * models.
 */
package com.dralavo.davinci.editor.module

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.editor.module.bean.TextResult
import com.dralavo.davinci.editor.module.exception.DeException

class TextViewModel(context: Application) : AndroidViewModel(context) {
    private val repository = DavinciRepository()
    /**
     * Public because TextCategoryCallback writes the text categories into it directly.
     */
    val categoryLiveData = MutableLiveData<ArrayList<CategoryItem>>()
    private val textLiveDataMap = HashMap<String,MutableLiveData<ArrayList<TextItem>>>()

    override fun onCleared() {
        super.onCleared()
        repository.cancelAll()
    }

    fun getTextItemsLiveData(categoryType: String): MutableLiveData<ArrayList<TextItem>> {
        var liveData = textLiveDataMap[categoryType]
        if (liveData == null) {
            liveData = MutableLiveData()
            textLiveDataMap[categoryType] = liveData
        }
        return liveData
    }

    fun loadTextPage(categoryType: String, page: Int): LiveData<LoadStatus> {
        val loadStatusLiveData: MutableLiveData<LoadStatus> = MutableLiveData()
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_LOADING))
        // The repository answers before this call returns, so LOADING and SUCCESS are posted back
        // to back and observers may only see SUCCESS.
        repository.loadTexts(categoryType, page, object : ModuleCallback<Result<TextResult>> {
            override fun onResponse(res: Result<TextResult>) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS,totalPage = res.data?.totalPageCount ?:0))
                val liveData = getTextItemsLiveData(categoryType)
                // Every call appends the same two sample items, so loading pages 1 and 2 of a
                // category leaves four items.
                if (null != liveData.value) {
                    liveData.value?.addAll(res.data?.list ?: arrayListOf())
                } else {
                    liveData.value = res.data?.list
                }
                liveData.postValue(liveData.value)
            }

            override fun onError(e: DeException) {
                loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_FAILURE,e.code,e.content))
            }
        })
        return loadStatusLiveData
    }
}
