/*
 * Reduces a generic upload Response to true only when its code is zero.
 */
package com.bi.basesdk.upload

import io.reactivex.functions.Function

internal object UploadResultMapper : Function<Response, Boolean> {
    override fun apply(t: Response): Boolean {
        return t.isSuccess()
    }
}
