package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bytedance.bdtracker.b11
import com.bytedance.bdtracker.j01
import com.bytedance.bdtracker.t01
import com.bytedance.bdtracker.y11
import io.reactivex.b0
import io.reactivex.c0
import io.reactivex.z

object MediaResizeHelper {
    /**
     * An empty list calls back at once, on the caller's thread, without scheduling work.
     */
    fun resizeList(infoList: List<LocalInfo>, resizeQuality: Long, callback: ResizeCallback?) {
        if (infoList.isEmpty()) {
            callback?.onResult(ArrayList())
            return
        }
        z.just(infoList)
                .map(object : b11<List<LocalInfo>, ArrayList<ResizeMediaInfo>> {
                    override fun apply(infoList: List<LocalInfo>): ArrayList<ResizeMediaInfo> {
                        val resultList = ArrayList<ResizeMediaInfo>()
                        for (info in infoList) {
                            val resizeMediaInfo = ResizeMediaInfo(resizeQuality)
                            // Type 1 maps to media type 1; every other type, including unknown
                            // ones, maps to 2.
                            if (info.type == 1) {
                                resizeMediaInfo.mediaType = 1
                            } else {
                                resizeMediaInfo.mediaType = 2
                            }
                            resizeMediaInfo.originalPath = info.path
                            // Unlike buildResizeObservable, this path also carries the clip info
                            // across.
                            resizeMediaInfo.multiClipVideoInfo = info.clipInfo
                            resultList.add(resizeMediaInfo)
                        }
                        return resultList
                    }
                })
                .subscribeOn(y11.b())
                .observeOn(j01.a())
                .subscribe(object : t01<ArrayList<ResizeMediaInfo>> {
                    override fun accept(resultList: ArrayList<ResizeMediaInfo>) {
                        callback?.onResult(resultList)
                    }
                }
                        , object : t01<Throwable> {
                    // A failure is reported as an empty list, so callers cannot tell an error from
                    // empty input.
                    override fun accept(t: Throwable) {
                        callback?.onResult(arrayListOf())
                    }
                })
    }

    /**
     * Emits one item and never completes, so operators that wait for completion will not finish on
     * this source.
     */
    fun buildResizeObservable(info: LocalInfo, resizeQuality: Long): z<ResizeMediaInfo> {
        return z.create(object : c0<ResizeMediaInfo> {
            override fun subscribe(emitter: b0<ResizeMediaInfo>) {
                val resizeMediaInfo = ResizeMediaInfo(resizeQuality)
                if (info.type == 1) {
                    resizeMediaInfo.mediaType = 1
                } else {
                    resizeMediaInfo.mediaType = 2
                }
                resizeMediaInfo.originalPath = info.path
                emitter.onNext(resizeMediaInfo)
            }
        })
    }

    interface ResizeCallback {
        fun onResult(resultList: ArrayList<ResizeMediaInfo>)
    }
}
