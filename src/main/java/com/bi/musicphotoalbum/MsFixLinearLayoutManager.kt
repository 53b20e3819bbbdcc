/*
 * A LinearLayoutManager whose child layout and horizontal scrolling catch exceptions from the
 * superclass and print them instead of propagating them. Vertical scrolling is not wrapped.
 */
package com.bi.musicphotoalbum

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MsFixLinearLayoutManager : LinearLayoutManager {


    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Swallows exceptions thrown by RecyclerView while laying out children.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            // Throwable also catches Errors here, unlike scrollHorizontallyBy, which catches only
            // Exception.
            t.printStackTrace()
        }
    }

    /**
     * Swallows exceptions thrown while scrolling; reports no scroll in that case.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A result of 0 tells RecyclerView that no distance was consumed, so a failed scroll moves
        // nothing.
        return 0
    }
}
