/*
 * Retrofit interface for the editor's materials. Paths are relative to the base URL of whichever
 * Retrofit instance creates it, and each call returns an unexecuted Call wrapping a typed Result.
 */
package com.bytedance.bdtracker

import com.dralavo.davinci.editor.module.bean.BgResult
import com.dralavo.davinci.editor.module.bean.CategoryResult
import com.dralavo.davinci.editor.module.bean.Result
import com.dralavo.davinci.editor.module.bean.StickerResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The davinci editor's material server: categories, backgrounds and stickers by category and page. */
interface DavinciService {

    @GET("davinci/categories")
    fun getCategories(): Call<Result<CategoryResult>>

    @GET("davinci/backgrounds")
    fun getBackgrounds(@Query("cateType") cateType: String, @Query("page") page: Int): Call<Result<BgResult>>

    @GET("davinci/stickers")
    fun getStickers(@Query("cateType") cateType: String, @Query("page") page: Int): Call<Result<StickerResult>>
}
