/*
 * Posts attachment uploads through the UploadService API and maps each server Response to a
 * Boolean success flag. uploadParams turns a caller's map into JSON first, while
 * uploadMusicFileMeta sends a music file's own JSON under type 3.
 */
package com.bi.basesdk.upload

import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.basesdk.http.BaseApiClient
import com.bytedance.bdtracker.LoginShortcuts
import com.yy.hiidostatis.api.HiidoSDK
import io.reactivex.Observable
import org.json.JSONObject
import tv.athena.util.RuntimeInfo

/**
 * 上传客户端
 */
object AttachmentUploader : BaseApiClient<UploadService>(false) {

    override fun getType(): Class<UploadService> {
        return UploadService::class.java
    }

    fun uploadParams(type: Int, data: MutableMap<String, Any>): Observable<Boolean> {
        // This writes into the caller's map, so the caller's map keeps the added uid and hdid
        // entries.
        data.put("uid", LoginShortcuts.getUid())
        val hdId: String = HiidoSDK.instance().getHdid(RuntimeInfo.sAppContext)
        data.put("hdid", hdId)

        val params = JSONObject(data).toString().replace("\\", "")
        return api.uploadAttachment(type, params).map(UploadResultMapper)
    }

    fun uploadMusicFileMeta(data: MusicFileMeta): Observable<Boolean> {
        return api.uploadAttachment(3, data.jsonString()).map(MusicUploadResultMapper)
    }
}
