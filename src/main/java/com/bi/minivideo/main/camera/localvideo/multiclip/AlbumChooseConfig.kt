/*
 * Reads the JSON string stored under the app config key music_album_choose_count into an
 * AlbumChooseBean, or uses the defaults when the string is empty. bean is rebuilt on every access,
 * and all three counts are read through it.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.utils.GsonUtil
import tv.athena.config.manager.AppConfig

object AlbumChooseConfig {

    val bean: AlbumChooseBean
        get() {
            val str = AppConfig.getString("music_album_choose_count", "")
            return if (str == "") {
                AlbumChooseBean()
            } else {
                val bean = GsonUtil.fromJson(str, AlbumChooseBean::class.java)
                //视频数量固定为 10，不取配置里的值
                bean!!.video = 10
                bean
            }
        }

        val totalCount: Int
        get() {
            // One read keeps both terms from the same parse; image 5 plus video 10 gives 15.
            val albumChooseBean = bean
            return albumChooseBean.image + albumChooseBean.video
        }

    val imageCount: Int
        get() {
            return bean.image
        }

    val videoCount: Int
        get() {
            return bean.video
        }

}
