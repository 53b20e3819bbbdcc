/*
 * Delivers a category response to a TextViewModel. Success posts SUCCESS and puts the text
 * categories into the view model's public category LiveData; failure posts FAILURE with the
 * error's code and content.
 */
package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import com.dralavo.davinci.editor.module.bean.CategoryItem
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.exception.DeException

class TextCategoryCallback : ModuleCallback<Result<CategoryResult>> {
    /**
     * Both properties must be assigned before the repository answers, otherwise reading them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loadStatusLiveData: MutableLiveData<LoadStatus>
    lateinit var textViewModel : TextViewModel

    override fun onResponse(res: Result<CategoryResult>) {
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_SUCCESS))
        textViewModel.categoryLiveData.postValue(res.data?.textCategory)
    }

    override fun onError(e: DeException) {
        loadStatusLiveData.postValue(LoadStatus(LoadStatus.STATUS_FAILURE,e.code,e.content))
    }
}
