package com.bi.minivideo.utils

import android.content.Context
import androidx.annotation.LayoutRes
import io.reactivex.k0
import io.reactivex.m0

internal class ViewCacheSubscriber(val context: Context, val cacheManager: ViewCacheManager,
                                   @LayoutRes val layoutRes: Int, val count: Int) : m0<Int> {

    /**
     * Fills the cache as a side effect and never signals success or error on the emitter, so a
     * subscriber gets no result.
     */
    override fun subscribe(emitter: k0<Int>) {
        ViewCacheManager.cacheViews(cacheManager, context, layoutRes, count)
    }


}
