/*
 * Snap helper that works out how far a RecyclerView should move to settle a target view. On the
 * horizontal axis it starts from LinearSnapHelper's own distance to centre and adds a
 * spacing-based offset. The vertical axis uses the plain distance to centre. LinearSnapHelper's
 * private getHorizontalHelper, getVerticalHelper and distanceToCenter are reached by reflection.
 */
package com.yy.bi.videoeditor.component.camera

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.commonutil.util.DensityUtil2

/**
 * RecyclerView snap 到LayoutManager的中点
 */
class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Screen width and the 8 dp spacing are read once, when the helper is created.
     */
    private val screenWidth = DensityUtil2.getScreenWidth()
    private val spacing = DensityUtil2.dp2px(8f)

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        var out = IntArray(2)
        try {
            if (layoutManager.canScrollHorizontally()) {
                val getHorizontalHelper = LinearSnapHelper::class.java.getDeclaredMethod("getHorizontalHelper", RecyclerView.LayoutManager::class.java)
                getHorizontalHelper.isAccessible = true
                val helper = getHorizontalHelper.invoke(this, layoutManager) as OrientationHelper

                val distanceToCenter = LinearSnapHelper::class.java.getDeclaredMethod("distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java)
                distanceToCenter.isAccessible = true
                val distance = distanceToCenter.invoke(this, layoutManager, targetView, helper) as Int

                val locations = IntArray(2)
                // 获取当前view 在屏幕的位置
                targetView.getLocationOnScreen(locations)
                // 获取左侧x值
                val currentLeftX = locations[0]
                // 获取右侧x值
                val rightLeftX = locations[0] + targetView.width

                // 屏幕中间点到当前view左侧的绝对值
                val ax = Math.abs(currentLeftX - screenWidth / 2f)
                // 屏幕中间点到当前view右侧的绝对值
                val bx = Math.abs(rightLeftX - screenWidth / 2f)
                // 取最大的一个点
                val offset = if (ax > bx) ax else bx

                // Offset is the farther edge's distance from screen centre. Example: on a 1080 px
                // screen, a view 200 wide at x 400..600 gives offset 140. If distance is under
                // 300, v = 1.5 - 0.7 = 0.8; at 300 or more, v is 0.
                val v: Float = if (distance >= targetView.width * 1.5f) {
                    0f
                } else {
                    1.5f - offset / targetView.width
                }
                // Continuing the example with 24 px spacing and distance 30: 30 + 7.2 × 24 =
                // 202.8, truncated to 202.
                out[0] = (distance + (8 - v) * spacing).toInt()
            } else {
                out[0] = (0)
            }

            if (layoutManager.canScrollVertically()) {
                val getHorizontalHelper = LinearSnapHelper::class.java.getDeclaredMethod("getVerticalHelper", RecyclerView.LayoutManager::class.java)
                getHorizontalHelper.isAccessible = true
                val helper = getHorizontalHelper.invoke(this, layoutManager) as OrientationHelper

                val distanceToCenter = LinearSnapHelper::class.java.getDeclaredMethod("distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java)
                distanceToCenter.isAccessible = true
                val distance = distanceToCenter.invoke(this, layoutManager, targetView, helper) as Int
                out[1] = (distance)
            } else {
                out[1] = (0)
            }
        } catch (e: Exception) {
            // On any exception out is still returned, and each entry not yet written stays 0.
            e.printStackTrace()
        }

        return out
    }
}
