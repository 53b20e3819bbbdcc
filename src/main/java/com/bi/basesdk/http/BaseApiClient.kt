/*
 * Base for Retrofit api holders: construction runs createApi against the current baseUrl.
 * createApi builds an OkHttp client from the shared one and a Retrofit with a fixed converter
 * chain, then stores the api in api. Subclasses supply getType, or override createApi.
 */
package com.bi.basesdk.http

import com.bi.basesdk.R
import com.yy.mobile.http.OkhttpClientMgr
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.athena.util.RuntimeInfo

/**
 * Holds one Retrofit api of type T, built on creation against [baseUrl]. Subclasses name the
 * api type and may build it their own way in createApi.
 *
 * @param useHttp2 false keeps the client on HTTP/1.1
 */
abstract class BaseApiClient<T : Any>(private val useHttp2: Boolean) {

    /**
     * Assigned during construction by createApi; an override that does not assign it makes later
     * reads throw.
     */
    lateinit var api: T

    /**
     * Runs before any subclass property is initialised, so overrides of getType and createApi must
     * not rely on subclass state.
     */
    init {
        createApi(baseUrl)
    }

    abstract fun getType(): Class<T>

    open fun createApi(url: String) {
        val builder = OkhttpClientMgr.getIns().getOkHttpClient(4).newBuilder()
        if (!useHttp2) {
            // newBuilder keeps the shared client's other settings.
            builder.protocols(listOf(Protocol.HTTP_1_1))
        }
        // Retrofit asks converter factories in order, so Gson, which accepts any type, must stay
        // last or the factories ahead of it would never be reached.
        api = Retrofit.Builder().baseUrl(url)
            .addConverterFactory(MetricsConverterFactory)
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(builder.build())
            .build()
            .create(getType())
    }

    companion object {
        /** The api server that every client built afterwards talks to: the app's API host setting. */
        @JvmStatic
        var baseUrl: String = RuntimeInfo.sAppContext.getString(R.string.http_master_url)
    }
}
