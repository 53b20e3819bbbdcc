/*
 * ScrollView whose own touch scrolling can be switched off at runtime.
 */
package com.duowan.bi.tool.localvideoedit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class DispatchScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    /**
     * scrollView默认是可以滑动的
     */
    private var scrollable: Boolean = true

    /**
     * Returning false while disabled means the view does not consume the event and so does not
     * scroll; the flag is read on each event.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        if (!scrollable) {
            return false
        }

        return super.onTouchEvent(ev)
    }

    /**
     * 设置scrollView是否可以滑动
     * @param can true为可以滑动，false为不能滑动
     */
    fun setScrollable(can: Boolean) {
        scrollable = can
    }

}
