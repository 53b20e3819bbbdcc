package com.yy.mobile.http.download

import kotlin.annotation.AnnotationRetention

/**
 * 不连续的自动Int值, 跳格方便后再及时将某一类任务提高等级
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DownloaderPriority
