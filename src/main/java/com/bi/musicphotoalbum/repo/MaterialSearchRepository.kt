/*
 * A singleton that lazily builds a Retrofit MusicMaterialApi and searches for materials matching
 * the selected media. The chained setters setUrls, setTestMode and setOkHttpClient must run before
 * the first searchMatchMaterials call, because initApi reads those lateinit fields once when it
 * builds the api. Later changes to the URLs, test mode or client do not affect an api that is
 * already built. Results are subscribed on the io scheduler and delivered on the Android main
 * thread.
 */
package com.bi.musicphotoalbum.repo

import android.content.pm.PackageInfo
import com.bi.musicphotoalbum.bean.MsResizeMediaInfo
import com.bi.utils.GsonUtil
import com.dralavo.commonutil.system.RuntimeContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

object MaterialSearchRepository {

    private lateinit var mNormalUrl: String
    private lateinit var mTestUrl: String

    private lateinit var mOkHttpClient: OkHttpClient

    /**
     * Read only when the api is first built, so toggling it afterwards has no effect.
     */
    private var useTestUrl: Boolean = false

    private var api: MusicMaterialApi? = null

    private lateinit var mVersion: String

    private fun initApi() {
        if (api == null) {
            // The scalars converter is registered before Gson. Retrofit uses the first factory
            // that accepts a type, so String bodies go through scalars and other types through
            // Gson.
            api = Retrofit.Builder()
                .baseUrl(if (useTestUrl) mTestUrl else mNormalUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build()
                .create(MusicMaterialApi::class.java)
            // The version name is cached together with the api and sent as the second argument of
            // every search request.
            mVersion = getVersionName()
        }

    }

    fun setUrls(normalUrl: String, testUrl: String): MaterialSearchRepository {
        mNormalUrl = normalUrl
        mTestUrl = testUrl
        return this
    }

    /**
     * Get the app version name of this apk file.
     *
     * @return the version name of this apk file.
     */
    fun getVersionName(): String {
        val packageInfo = getPackageInfo2()

        // Falls back to the fixed default string when package info cannot be read.
        return packageInfo?.versionName ?: "4.1.20"
    }

    /**
     * Gets package info.
     *
     * @return the package info
     */
    fun getPackageInfo2(): PackageInfo? {
        // Any exception from context lookup or the package manager yields null, which triggers the
        // default version above.
        return try {
            val context = RuntimeContext.getContext()
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }

    }

    fun setTestMode(testMode: Boolean): MaterialSearchRepository {
        useTestUrl = testMode
        return this
    }

    fun setOkHttpClient(okHttpClient: OkHttpClient): MaterialSearchRepository {
        mOkHttpClient = okHttpClient
        return this
    }

    /**
     * 搜索与所选媒体匹配的素材
     */
    fun searchMatchMaterials(mediaInfos: List<MsResizeMediaInfo>, page:Int): Observable<SearchMaterialsult> {
        initApi()
        // initApi has just assigned api unless building Retrofit threw, for example because a URL
        // or the client was never set.
        return api!!.getMatchMaterialList(SearchRequestBuilder.buildRequest(mediaInfos, page), mVersion)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
