/*
 * Turns LocalInfo entries into ResizeMediaInfo records that carry the chosen quality, a media type
 * and the original path. resizeList maps a whole list on the io scheduler and delivers it to the
 * callback on the Android main thread. buildResizeObservable builds one record per entry, as
 * ResizeInfoMapper calls it.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

object MediaResizeHelper {
    fun resizeList(infoList: List<LocalInfo>, resizeQuality: Long, callback: ResizeCallback?) {
        // An empty input calls back at once on the caller's thread with an empty list and skips
        // the thread hop.
        if (infoList.isEmpty()) {
            callback?.onResult(ArrayList())
            return
        }
        Observable.just(infoList)
                .map(object : Function<List<LocalInfo>, ArrayList<ResizeMediaInfo>> {
                    override fun apply(infoList: List<LocalInfo>): ArrayList<ResizeMediaInfo> {
                        val resultList = ArrayList<ResizeMediaInfo>()
                        for (info in infoList) {
                            val resizeMediaInfo = ResizeMediaInfo(resizeQuality)
                            // Type 1 maps to media type 1; every other value, unknown ones
                            // included, becomes 2.
                            if (info.type == 1) {
                                resizeMediaInfo.mediaType = 1
                            } else {
                                resizeMediaInfo.mediaType = 2
                            }
                            resizeMediaInfo.setOriginalPath(info.path)
                            // Only this list path copies the clip info; buildResizeObservable
                            // leaves it unset.
                            resizeMediaInfo.multiClipVideoInfo = info.clipInfo
                            resultList.add(resizeMediaInfo)
                        }
                        return resultList
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ArrayList<ResizeMediaInfo>> {
                    override fun accept(resultList: ArrayList<ResizeMediaInfo>) {
                        callback?.onResult(resultList)
                    }
                }
                        , object : Consumer<Throwable> {
                    // Any failure during mapping is reported as an empty list, so the callback
                    // cannot tell a failure from an empty input.
                    override fun accept(t: Throwable) {
                        callback?.onResult(arrayListOf())
                    }
                })
    }

    /**
     * The record is built anew for each subscriber. The source emits one item and never completes,
     * so operators that wait for completion get none from it.
     */
    fun buildResizeObservable(info: LocalInfo, resizeQuality: Long): Observable<ResizeMediaInfo> {
        return Observable.create(object : ObservableOnSubscribe<ResizeMediaInfo> {
            override fun subscribe(emitter: ObservableEmitter<ResizeMediaInfo>) {
                val resizeMediaInfo = ResizeMediaInfo(resizeQuality)
                if (info.type == 1) {
                    resizeMediaInfo.mediaType = 1
                } else {
                    resizeMediaInfo.mediaType = 2
                }
                resizeMediaInfo.setOriginalPath(info.path)
                emitter.onNext(resizeMediaInfo)
            }
        })
    }

    interface ResizeCallback {
        fun onResult(resultList: ArrayList<ResizeMediaInfo>)
    }
}
