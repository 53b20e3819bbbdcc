/*
 * Maps each LocalInfo to a one-item ResizeMediaInfo Observable through MediaResizeHelper, using
 * resizeQuality, which stays 0 unless it is set before apply.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.functions.Function
import io.reactivex.Observable

class ResizeInfoMapper : Function<LocalInfo, Observable<ResizeMediaInfo>> {

    var resizeQuality: Long = 0L

    override fun apply(t: LocalInfo): Observable<ResizeMediaInfo> {
        return MediaResizeHelper.buildResizeObservable(t,resizeQuality)
    }
}
