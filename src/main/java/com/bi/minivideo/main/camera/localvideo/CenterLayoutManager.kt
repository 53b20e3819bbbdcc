/*
 * A LinearLayoutManager whose smooth scrolling brings the target item to the middle of the list
 * instead of just into view. smoothScrollToPosition starts a private LinearSmoothScroller subclass
 * that changes two things: the offset it computes lines up the item's centre with the centre of
 * the RecyclerView, and the scroll speed.
 */
package com.bi.minivideo.main.camera.localvideo

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView LayoutManager for centering items with smooth scrolling.
 * 这个类可以使得被选中的item总会居中。
 */
class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The scroller needs a Context, so a null recyclerView throws NullPointerException here.
        val smoothScroller = CenterSmoothScroller(recyclerView?.context ?: throw NullPointerException())
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    // 自定义的CenterSmoothScroller使得item居中，平滑地滚动
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * Moves the view's centre onto the box's centre and ignores snapPreference. Example: box
         * 0..1000, view 100..300 gives 500 - 200 = 300, so the view shifts by 300 until its centre
         * sits at 500.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int = boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)

        /**
         * The result is milliseconds per pixel. At 480 dpi this is about 0.21 ms; with null
         * metrics the divisor is 25, giving 4 ms per pixel.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float = 100f / (displayMetrics?.densityDpi ?: 25)
    }
}
