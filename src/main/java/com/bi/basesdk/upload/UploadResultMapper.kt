package com.bi.basesdk.upload

import com.bytedance.bdtracker.b11

internal object UploadResultMapper : b11<Response, Boolean> {
    /**
     * Maps a server Response to true only when its code is zero.
     */
    override fun apply(t: Response): Boolean {
        return t.isSuccess()
    }
}
