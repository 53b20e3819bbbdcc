/*
 * Gives a uid with nullable nickname and avatar URLs, used as HotTopicInfo.publisher.
 */
package com.bi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class User(val uid: Long,
           val nickName: String?,
           val avatarUrl: String?,
           val hdAvatarUrl: String?)
