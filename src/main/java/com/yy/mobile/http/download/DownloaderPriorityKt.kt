/*
 * Three download priority levels; higher values compare greater in Downloader ordering.
 */
@file:JvmName("DownloaderPriorityKt")

package com.yy.mobile.http.download

const val PRIORITY_LOW: Int = 3

const val PRIORITY_NORMAL: Int = 5

const val PRIORITY_HIGH: Int = 9
