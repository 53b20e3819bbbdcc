/*
 * Dims the bitmap to alpha 127 of 255 while the selected layer is a BitmapLayer2, TextLayer or
 * PhotoLayer, reapplies that on touch down, and restores full opacity on touch up.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent

class HighlightBitmapLayer(
    context: Context,
    bitmap: Bitmap?,
    viewWidth: Int,
    viewHeight: Int
) : BitmapLayer(context, bitmap, viewWidth, viewHeight) {

    private var highlight = false

    override fun onSelectedLayerChanged(currentLayer: BaseLayer?) {
        highlight = currentLayer is BitmapLayer2 || currentLayer is TextLayer || currentLayer is PhotoLayer
        paint2.alpha = if (highlight) 127 else 255
    }

    // 临时透明
    override fun onTouchDown(event: MotionEvent) {
        paint2.alpha = if (highlight) 127 else 255
    }

    override fun onTouchUp(event: MotionEvent) {
        paint2.alpha = 255
    }
}
