/*
 * Groups nine share copy strings, each a mutable field with no default, so every one must be
 * supplied.
 */
package com.bi.baseapi.share

import androidx.annotation.Keep

@Keep
data class CopyWriting(
        var preRecom: String,
        var preLoginRecom: String,
        var makeRecom: String,
        var lanvibexTitle: String,
        var inviteDesc: String,
        var materialRecom: String,
        var materialLoginRecom: String,
        var musicRecom: String,
        var musicLoginRecom: String
)
