package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException

/**
 * Both lateinit fields must be set before the repository calls back, or access throws
 * UninitializedPropertyAccessException.
 */
class TextCategoryCallback : ModuleCallback<Result<CategoryResult>> {
    lateinit var loadStatusLiveData: MutableLiveData<LoadStatus>
    lateinit var textViewModel : TextViewModel

    override fun onResponse(res: Result<CategoryResult>) {
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
        textViewModel.categoryLiveData.postValue(res.data?.textCategory)

        // This second post follows the first; if both are pending, LiveData keeps only the latest,
        // so this single item usually replaces the server categories.
        textViewModel.categoryLiveData.postValue(arrayListOf(CategoryItem().apply {
            this.cateId = "测试"
            this.cateName = "测试文字特效"
        }))
    }

    override fun onError(e: DeException) {
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_FAILURE,e.code,e.content))
    }
}
