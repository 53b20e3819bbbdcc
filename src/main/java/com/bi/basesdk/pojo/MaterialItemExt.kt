/*
 * Serializable holder of one string field, kept intact by code shrinkers.
 */
package com.bi.basesdk.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class MaterialItemExt : Serializable {
    var dy_subject = ""
}
