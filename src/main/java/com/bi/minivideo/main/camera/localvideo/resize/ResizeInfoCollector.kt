/*
 * Appends each ResizeMediaInfo to a shared results list and returns that same list; results must
 * be assigned before the first apply.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import io.reactivex.functions.Function
class ResizeInfoCollector : Function<ResizeMediaInfo, ArrayList<ResizeMediaInfo>> {

    lateinit var results: ArrayList<ResizeMediaInfo>

    override fun apply(t: ResizeMediaInfo): ArrayList<ResizeMediaInfo> {
        results.add(t)
        return results
    }
}
