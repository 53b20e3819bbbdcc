/*
 * Adapts a view-cache fill to RxJava: subscribing to a Single built from this runs
 * ViewCacheManager.cacheViews with the stored context, layout and count on the subscribing
 * scheduler.
 */
package com.bi.minivideo.utils

import android.content.Context
import androidx.annotation.LayoutRes
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class ViewCacheSubscriber(val context: Context, val cacheManager: ViewCacheManager,
                                   @LayoutRes val layoutRes: Int, val count: Int) : SingleOnSubscribe<Int> {

    override fun subscribe(emitter: SingleEmitter<Int>) {
        ViewCacheManager.cacheViews(cacheManager, context, layoutRes, count)
    }


}
