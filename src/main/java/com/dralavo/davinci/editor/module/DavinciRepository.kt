/*
 * Wraps the remote service for categories, backgrounds and stickers, turning each Retrofit
 * response into either onResponse or onError on a ModuleCallback. Every enqueued call is recorded
 * in calls and removed by its callback object when it finishes, so cancelAll can stop whatever is
 * still pending. dispatchResponse maps HTTP and body-level failures to DeException codes, and
 * dispatchFailure does the same for thrown errors while dropping those reported as cancelled. Text
 * items skip the network entirely.
 */
package com.dralavo.davinci.editor.module

import com.bytedance.bdtracker.DavinciService
import com.dralavo.davinci.editor.DavinciHolder
import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.editor.module.bean.TextResult
import com.dralavo.davinci.editor.module.exception.DeException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DavinciRepository {

    companion object {
        /**
         * Built once, when the companion is first touched, and shared by every repository
         * instance. The debug option is read at that moment, so changing it later does not switch
         * the base URL.
         */
        private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(if (DavinciHolder.getOption()?.isDebug == true) "http://test-backend.example/" else "https://backend.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val service: DavinciService = retrofit.create(DavinciService::class.java)
    /**
     * Holds calls that are enqueued but not yet answered. The callback classes remove entries,
     * whereas cancelAll cancels calls without removing them.
     */
    private val calls = ArrayList<Call<*>>()

    fun loadCategories(callback: ModuleCallback<Result<CategoryResult>>) {
        val call = service.getCategories()
        calls.add(call)
        // The call is registered before it is enqueued, so cancelAll can reach it even if its
        // callback has not run yet.
        call.enqueue(CategoryCallback(call, this, callback))
    }

    fun loadBgs(cateType: String, page: Int, callback: ModuleCallback<Result<BgResult>>) {
        val call = service.getBackgrounds(cateType,page)
        calls.add(call)
        call.enqueue(BgCallback(call, this, callback))
    }

    fun loadStickers(cateType: String, page: Int, callback: ModuleCallback<Result<StickerResult>>) {
        val call = service.getStickers(cateType,page)
        calls.add(call)
        call.enqueue(StickerCallback(call, this, callback))
    }

    // Answers synchronously with local sample items instead of querying the service.
    fun loadTexts(cateType: String, page: Int, callback: ModuleCallback<Result<TextResult>>) {
        // The same two items are built on every call, whatever cateType and page are.
        var result = Result<TextResult>()
        result.msg = "成功"
        result.code = 0

        var textResult = TextResult()
        var text1 = TextItem().apply {
            this.id = "1"
            this.title = "测试1"
            this.coverUrl = "https://www.qt86.com/img/demo/1.png"
        }
        var text2 = TextItem().apply {
            this.id = "2"
            this.title = "测试2"
            this.coverUrl = "https://www.qt86.com/img/demo/2.png"
        }
        textResult.list = arrayListOf(text1,text2)
        result.data = textResult
        callback.onResponse(result)
    }

    fun cancelAll() {
        for (call in calls) {
            // Calls that are already cancelled are skipped; finished calls have normally been
            // removed from the list by their callbacks.
            if (!call.isCanceled) {
                call.cancel()
            }
        }
    }

    /**
     * Checks run in order and the first that fails decides the error. A null response gives 44001,
     * a non-2xx response gives its HTTP status, and a null body gives 44003. A body code below
     * zero gives that code with the body's msg or a fallback text. For example, HTTP 200 with body
     * code -2 reaches onError with -2, while body code 0 reaches onResponse.
     */
    private fun <E,T:Result<E>> dispatchResponse(callback: ModuleCallback<T>, response: Response<T>?) {
        if (null == response) {
            callback.onError(DeException(44001,"response is null"))
        } else if (!response.isSuccessful) {
            callback.onError(DeException(response.code(),"response is not successful"))
        } else if (null == response.body()) {
            callback.onError(DeException(44003,"body is not null"))
        } else if (response.body()!!.code < 0) { // code >= 0 is success
            callback.onError(DeException(response.body()!!.code,response.body()!!.msg ?: "Server Error!"))
        } else {
            callback.onResponse(response.body())
        }
    }

    /**
     * An error whose message is exactly Canceled produces no callback at all, and a null error is
     * ignored too. Any other error becomes code 44004 with its message.
     */
    private fun <T>dispatchFailure(e: Throwable?,callback: ModuleCallback<Result<T>>) {
        if ("Canceled" == e?.message) return
        e?.let {
            callback.onError(DeException(44004,it.message ?: "Unknown Error"))
        }
    }

    /**
     * Each callback class first drops its own pending call from the repository's list, then hands
     * the outcome to the shared dispatch helpers; the three classes differ only in result type.
     */
    private class CategoryCallback(
        private val pendingCall: Call<Result<CategoryResult>>,
        private val repository: DavinciRepository,
        private val callback: ModuleCallback<Result<CategoryResult>>
    ): Callback<Result<CategoryResult>> {
        override fun onFailure(call: Call<Result<CategoryResult>>?, e: Throwable?) {
            repository.calls.remove(pendingCall)
            repository.dispatchFailure(e,callback)
        }
        override fun onResponse(call: Call<Result<CategoryResult>>?, response: Response<Result<CategoryResult>>?) {
            repository.calls.remove(pendingCall)
            repository.dispatchResponse(callback,response)
        }
    }

    private class BgCallback(
        private val pendingCall: Call<Result<BgResult>>,
        private val repository: DavinciRepository,
        private val callback: ModuleCallback<Result<BgResult>>
    ): Callback<Result<BgResult>> {
        override fun onFailure(call: Call<Result<BgResult>>?, e: Throwable?) {
            repository.calls.remove(pendingCall)
            repository.dispatchFailure(e,callback)
        }
        override fun onResponse(call: Call<Result<BgResult>>?, response: Response<Result<BgResult>>?) {
            repository.calls.remove(pendingCall)
            repository.dispatchResponse(callback,response)
        }
    }

    private class StickerCallback(
        private val pendingCall: Call<Result<StickerResult>>,
        private val repository: DavinciRepository,
        private val callback: ModuleCallback<Result<StickerResult>>
    ): Callback<Result<StickerResult>> {
        override fun onFailure(call: Call<Result<StickerResult>>?, e: Throwable?) {
            repository.calls.remove(pendingCall)
            repository.dispatchFailure(e,callback)
        }
        override fun onResponse(call: Call<Result<StickerResult>>?, response: Response<Result<StickerResult>>?) {
            repository.calls.remove(pendingCall)
            repository.dispatchResponse(callback,response)
        }
    }
}
