/*
 * The response envelope of a material search: status code, message and an optional Data page,
 * defaulting to -1, an empty string and null. toString prints msg under the label message.
 */
package com.bi.musicphotoalbum.repo

import androidx.annotation.Keep

@Keep
data class SearchMaterialsult(
    val code: Int = -1,
    val msg: String = "",
    val data: Data? = null
) {
    override fun toString(): String {
        return "SearchMaterialsult(code=$code, message='$msg', data=$data)"
    }
}
