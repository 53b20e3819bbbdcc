/*
 * Marker annotation with no members, kept only in source code.
 */
package com.bi.minivideo.main.camera.statistic

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class VideoGetBy
