/*
 * Passes each invalidate of the zoomable PhotoView on to an optional callback, right after the
 * view's own invalidate, so a view that mirrors this one can redraw in step. Setting null stops
 * the calls.
 */
package com.bi.baseui.imageview.xuanimageview

import android.content.Context
import android.util.AttributeSet
import com.yy.mobile.ui.widget.photoview.PhotoView

/**
 * An image view that can be zoomed and dragged; the invalidate callback is told each time it
 * redraws, so views drawn from it (such as a blur over it) can follow.
 */
open class XuanImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : PhotoView(context, attrs, defStyle) {

    private var invalidateCallback: (() -> Unit)? = null

    fun setInvalidateCallback(callback: (() -> Unit)?) {
        invalidateCallback = callback
    }

    override fun invalidate() {
        super.invalidate()
        invalidateCallback?.invoke()
    }
}
