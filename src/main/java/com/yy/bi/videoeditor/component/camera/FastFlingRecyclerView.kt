/*
 * RecyclerView that scales horizontal fling velocity by flingFactor and can smooth-scroll to an
 * item that is not yet laid out.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FastFlingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    fun scrollToPositionWhenReady(position: Int) {
        if (findViewHolderForLayoutPosition(position) != null) {
            smoothScrollToPosition(position)
        } else {
            // The listener removes itself on its first onScrolled. After the jump below,
            // RecyclerView reports the layout change with dx 0, which retries and then
            // smooth-scrolls; a nonzero dx ends the attempt.
            addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            this@FastFlingRecyclerView.removeOnScrollListener(this)
                            if (dx == 0) {
                                scrollToPositionWhenReady(position)
                            }
                        }
                    })
            scrollToPosition(position)
        }
    }

    var flingFactor = 1f

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Only horizontal velocity is scaled: flingFactor 2 turns 3000 px/s into 6000.
        return super.fling((velocityX * flingFactor).toInt(), velocityY)
    }
}
