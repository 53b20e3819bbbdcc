package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bytedance.bdtracker.b11
import io.reactivex.z

/**
 * resizeQuality must be set before use; left at 0 every result gets quality 0.
 */
class ResizeInfoMapper : b11<LocalInfo, z<ResizeMediaInfo>> {

    var resizeQuality: Long = 0L

    override fun apply(t: LocalInfo): z<ResizeMediaInfo> {
        return MediaResizeHelper.buildResizeObservable(t,resizeQuality)
    }
}
