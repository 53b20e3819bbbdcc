/*
 * Unwraps a GCS token response, returning its GcsTokenBean only if code is 0, data is present and
 * the fileObjs count equals expectedFileCount; otherwise it throws UploadException -300.
 */
package com.bi.basesdk.oss

import com.bi.basesdk.http.HttpResult
import io.reactivex.functions.Function

private class GcsTokenMapper<T, R> : Function<HttpResult<GcsTokenBean>, GcsTokenBean> {

    var expectedFileCount = 0

    override fun apply(it: HttpResult<GcsTokenBean>): GcsTokenBean {
        if (it.code == 0 && it.data != null && it.data!!.fileObjs.size == expectedFileCount) {
            return it.data!!
        } else {
            throw UploadException(-300, message = "error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}")
        }
    }
}
