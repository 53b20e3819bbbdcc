/*
 * Sets each RecyclerView child's left and right insets, giving adapter position 0 its own left
 * inset and every item the same right inset.
 */
package com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @param firstItemSpaceLeftPx 容器左侧间隔
 */
class BeautyFilterItemDecoration(
    private val firstItemSpaceLeftPx: Int,
    private val spaceLeftPx: Int,
    private val spaceRightPx: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        //获取当前view在adapter中的位置
        val position = parent.getChildAdapterPosition(view)
        // Only adapter position 0 gets firstItemSpaceLeftPx; every other position, including -1
        // for a view being removed, gets spaceLeftPx.
        if (position == 0) {
            outRect.left = firstItemSpaceLeftPx
            outRect.right = spaceRightPx
        } else {
            outRect.left = spaceLeftPx
            outRect.right = spaceRightPx
        }
    }
}
