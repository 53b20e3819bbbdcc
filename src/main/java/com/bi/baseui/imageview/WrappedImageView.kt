/*
 * Image view that runs an optional callback after every invalidate call, so an owner can react
 * each time the view is marked for redraw; only the most recently set callback is kept.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class WrappedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    private var invalidateCallback: Runnable? = null

    override fun invalidate() {
        super.invalidate()
        invalidateCallback?.run()
    }

    fun setInvalidateCallback(runnable: Runnable) {
        invalidateCallback = runnable
    }

}
