/*
 * Fetches upload tokens for a given number of files and checks them before passing them on.
 * createApi builds the Retrofit API that getUploadToken then calls. getUploadToken picks the
 * signed or anonymous endpoint from the login state. A mapper then turns each wrapped response
 * into the token bean or into an UploadException. Both mappers apply the same check and differ
 * only in the prefix of the error message.
 */
package com.bi.basesdk.oss

import com.bi.basesdk.http.BaseApiClient
import com.bi.basesdk.http.HttpResult
import com.bi.basesdk.http.MetricsConverterFactory
import com.bi.basesdk.http.ResponseConverterFactory
import com.bytedance.bdtracker.CommonHeaderInterceptor
import io.reactivex.functions.Function
import com.bytedance.bdtracker.LoginShortcuts
import com.yy.mobile.http.OkhttpClientMgr
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * oss鉴权服务
 * @see (lanvibex-video)/upload/oss/stsForAnonymity
 * @see (lanvibex-video)/upload/oss/sts
 *
 */
class OssTokenService : BaseApiClient<OssTokenApi>(false) {
    //创建retrofit对象
    override fun createApi(url: String) {
        // The client is rebuilt from the shared pool client, so the added CommonHeaderInterceptor
        // applies only to calls made through this API.
        val okHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(4).newBuilder().addInterceptor(CommonHeaderInterceptor()).build()
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that can handle a type, so MetricsConverterFactory and ResponseConverterFactory are
        // consulted before Gson.
        api = Retrofit.Builder().baseUrl(url)
            .addConverterFactory(MetricsConverterFactory)
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(getType())
    }

    override fun getType(): Class<OssTokenApi> {
        return OssTokenApi::class.java
    }

    /**
     * 获取上传的token
     */
    fun getUploadToken(count: Int): Observable<OssTokenBean> {
        // Login state is read on each call: a logged-in user sends their uid and web token, and
        // anyone else goes to the anonymous endpoint.
        return if (LoginShortcuts.isLoggedIn()) { //用户登陆鉴权
            val uid: Long = LoginShortcuts.getUid()
            val signText: String = LoginShortcuts.getWebToken()
            return api.getUploadTokenBean(uid, signText, count).map(UploadTokenMapper(count))
        } else {
            //匿名鉴权
            return api.fetchAnonymousToken(count).map(AnonymousTokenMapper(count))
        }
    }

    /**
     * token校验
     */
    internal class UploadTokenMapper(private val count: Int) : Function<HttpResult<OssTokenBean>, OssTokenBean> {
        override fun apply(it: HttpResult<OssTokenBean>): OssTokenBean {
            // Accepts only code 0 with non-null data holding exactly count file objects. For
            // example, count 3 with two objects throws with size:2, and null data throws with
            // size:null.
            return if (it.code == 0 && it.data != null && it.data!!.fileObjs.size == count) {
                it.data!!
            } else {
                throw UploadException(-300, null, "error code:" + it.code + " msg:" + it.message + " size:" + (it.data?.fileObjs?.size ?: "null"))
            }
        }
    }

    /**
     * 匿名token校验
     */
    internal class AnonymousTokenMapper(private val count: Int) : Function<HttpResult<OssTokenBean>, OssTokenBean> {
        override fun apply(it: HttpResult<OssTokenBean>): OssTokenBean {
            // Same acceptance rule as UploadTokenMapper, but the failure message starts with an
            // anonymity prefix.
            return if (it.code == 0 && it.data != null && it.data!!.fileObjs.size == count) {
                it.data!!
            } else {
                throw UploadException(-300, null, "anonymity error code:" + it.code + " " + "msg:" + it.message + " size:" + (it.data?.fileObjs?.size ?: "null"))
            }
        }
    }

}
