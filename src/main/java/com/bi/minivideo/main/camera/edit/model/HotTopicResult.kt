/*
 * Pairs a numeric response code with the HotTopicResultList carrying the topics.
 */
package com.bi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResult(val code: Int, val data: HotTopicResultList)
