/*
 * Holds only a source-retained ResizeQuality annotation and an empty companion object.
 */
package com.bi.musicphotoalbum.bean

import kotlin.annotation.AnnotationRetention

class MsResizeQuality {
    companion object {
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ResizeQuality
}
