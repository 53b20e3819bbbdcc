/*
 * Keeps queues of pre-inflated views in a concurrent map keyed by layout resource id. The static
 * cacheViews entry delegates to cacheViewsInternal, which clears any old queue for that layout,
 * installs a new empty queue and then fills it with freshly inflated views. The views are inflated
 * with the passed context, or with the stored context field when none is given.
 */
package com.bi.minivideo.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.yy.mobile.util.log.MLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

class ViewCacheManager : UtilsCallback {
    private val viewQueues = ConcurrentHashMap<Int, LinkedBlockingQueue<View>>()
    private lateinit var context: Context


    companion object {
        @JvmStatic
        fun cacheViews(manager: ViewCacheManager, context: Context?, @LayoutRes layoutRes: Int, num: Int) {
            manager.cacheViewsInternal(context, layoutRes, num)
        }
    }

    /**
     * Replaces the cached queue for [layoutRes] with [num] freshly inflated views.
     */
    private fun cacheViewsInternal(context: Context?, @LayoutRes layoutRes: Int, num: Int) {
        val startTime = System.currentTimeMillis()

        // Bad input leaves the map untouched: num 0 or layout id 0 returns before the old queue is
        // cleared.
        if (num < 1 || layoutRes <= 0) {
            return
        }

        try {
            viewQueues[layoutRes]?.clear()

            val listQueues = LinkedBlockingQueue<View>()
            // The new queue is in the map before inflating starts. If inflation throws partway,
            // the queue keeps the views already added, for example 2 of 5.
            viewQueues[layoutRes] = listQueues

            // If context is null and the lateinit field was never assigned, reading it throws
            // UninitializedPropertyAccessException, which the catch below logs.
            val newContext = context ?: this.context
            repeat(num) {
                // A null root means the views are inflated without a parent, so they can be added
                // to any container later.
                listQueues.add(LayoutInflater.from(newContext).inflate(layoutRes, null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.error("ViewCacheManager", " cacheViewsInternal error, e = %s ", e.message)
        }
    }

}
