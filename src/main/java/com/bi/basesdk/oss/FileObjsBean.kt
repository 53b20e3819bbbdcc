/*
 * Holds one file name with its URL; token beans list these entries.
 */
package com.bi.basesdk.oss

import androidx.annotation.Keep

@Keep
data class FileObjsBean(
    val fileName: String,
    val url: String
)
