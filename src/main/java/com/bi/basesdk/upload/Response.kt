/*
 * Server reply to an upload, where success means a code of zero.
 */
package com.bi.basesdk.upload

import androidx.annotation.Keep

@Keep
data class Response(
    val code: Int,
    val message: String
) {
    public fun isSuccess(): Boolean {
        return code == 0
    }
}
