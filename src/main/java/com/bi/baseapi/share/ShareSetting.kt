/*
 * Pairs the official share string with the nested copy texts.
 */
package com.bi.baseapi.share

import androidx.annotation.Keep

@Keep
data class ShareSetting(
        var official: String,
        var copywriting: CopyWriting
)
