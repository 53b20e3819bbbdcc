package com.bi.minivideo.data.http.repository

import com.bi.basesdk.http.BaseApiRepository
import com.bi.basesdk.http.UriHost
import com.bi.basesdk.http.UriProvider
import com.bi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.bi.minivideo.data.http.api.iSodaApi
import com.bytedance.bdtracker.LoginShortcuts
import io.reactivex.Observable

/**
 * 拍摄页-最大录制时长server config 配置
 */
object IsodaConfigRepository : BaseApiRepository<iSodaApi>() {

    val CAPTURE_TIME_EXTEND_CONFIG = "CAPTURE_TIME_EXTEND_CONFIG"
    val CAPTURE_TIME_EXTEND_CONFIG_HOST_UID = "CAPTURE_TIME_EXTEND_CONFIG_HOST_UID"

    /**
     * Requests go to the host from UriProvider.NOIZZ_ENV, so the environment chosen there decides
     * which server answers.
     */
    override fun getEnvHost(): UriHost = UriProvider.NOIZZ_ENV

    override fun getType(): Class<iSodaApi> = iSodaApi::class.java


    /**
     * 判断用户是否开启了拍摄页录制最大时长
     */
    fun isCaptureMaxTimeExtended(): Observable<CaptureTimeExtendResult> {
        // Passes the current uid from LoginShortcuts.getUid() as the query parameter, so callers need not supply
        // it; the result says whether the extended maximum capture time applies.
        return api.isCaptureMaxTimeExtended(LoginShortcuts.getUid())
    }
}
