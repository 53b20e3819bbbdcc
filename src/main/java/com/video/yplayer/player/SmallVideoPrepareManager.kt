/*
 * Sets up a singleton that, on first use, creates a video cache folder under the app's external
 * files directory in a subfolder named by cacheVersion and logs its path. It then registers itself
 * on EventBus so onNetwrokEvent receives NetWorkEvent messages, and initializes NetworkUtils. It
 * also declares data holders for per-position preload state, URL and protocol pairs, and percent
 * results.
 */
package com.video.yplayer.player

import android.content.Context
import androidx.annotation.Keep
import com.bi.basesdk.netmonitor.NetWorkEvent
import com.yy.mobile.util.NetworkUtils
import com.bytedance.bdtracker.EventBus
import com.video.yplayer.data.bean.VideoBasicInfoDto
import com.yy.mobile.http.DiskCache
import com.yy.mobile.util.log.MLog
import com.yy.transvod.yyplayer.UrlOption
import tv.athena.annotation.MessageBinding
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

object SmallVideoPrepareManager {

    // 首次读取时生成缓存目录版本号
    var cacheVersion = ""
        get() {
            // An empty field means no version yet, so the current epoch milliseconds are stored
            // once and reused; a new process gets a new value and so a new folder.
            if (field.isEmpty()) {
                field = System.currentTimeMillis().toString()
            }
            return field
        }

    @MessageBinding
    fun onNetwrokEvent(event: NetWorkEvent) {
        if (event.isConnected && event.isWifi) {//切换成wifi环境了
        }
    }

    @Keep
    data class PrepareVideoInfo(
        var position: Int,
        var baseInfo: VideoBasicInfoDto?, var url: String?,
        var preParedLevel: Int = 0,//预达到的加载程度
        var success: Boolean = false,//是否预加载成功
        var targetPercent: Float = 0.2f,//缓存的百分比
        var hasStartPrepared: Boolean = false //是否开始预加载了
    ) {
        var msg: String? = null

        override fun toString(): String {
            // With no msg set, only the position is shown, e.g. position 3 gives "pos:3 wait"
            // followed by a newline.
            return msg ?: String.format("pos:%d wait \n", position)
        }

    }


    @Keep
    data class ProtocolUrlInfo(var url: String, var protocol: UrlOption) {
        override fun toString(): String {
            return "ProtocolUrlInfo(url=$url, protocol=$protocol)"
        }
    }

    @Keep
    data class CalculatePrepare(val baseInfo: VideoBasicInfoDto, val percent: Int)

    private fun getCacheDir(context: Context?): String {
        return try {
            // Reading cacheVersion here fixes the version for the life of the object.
            val cacheDir = DiskCache.getExternalFilesDir(context, "yy_video/$cacheVersion")
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    MLog.error(
                        "SmallVideoPrepareManager",
                        """Can't create video cache dir $cacheDir"""
                    )
                    // Callers get an empty string on failure instead of an exception.
                    return ""
                }
            }
            // The trailing slash lets callers append file names directly.
            cacheDir.absolutePath + "/"
        } catch (e: Exception) {
            MLog.error("SmallVideoPrepareManager", "Set log dir error", e)
            ""
        }
    }

    init {
        // The folder is created here before the object registers for events.
        KLog.info("SmallVideoPrepareManager", "cacheDir=" + getCacheDir(RuntimeInfo.sAppContext))
        EventBus.register(this)
        NetworkUtils.init(RuntimeInfo.sAppContext)
    }
}
