/*
 * Wraps the HotTopicInfo entries of a hot-topic result in one list.
 */
package com.bi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicResultList(val list: List<HotTopicInfo>)
