package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap

import com.bytedance.bdtracker.DavinciSizeUtils

/**
 * 贴纸图
 */
class PhotoLayer(context: Context) : BitmapLayer2(context) {


    // 按屏幕宽高的 2/3 限制初始缩放
    override var bitmap: Bitmap? =  null
        set(value) {
            // A null bitmap keeps the current scale. With DavinciSizeUtils.screenWidth = 1080 and DavinciSizeUtils.screenHeight = 1920 the limits
            // are 720x1280. A 1440x1280 bitmap gets min(0.5, 1.0) = 0.5.
            if (value != null) {
                val maxWidth = DavinciSizeUtils.screenWidth(context) * 2 / 3f
                val maxHeight = DavinciSizeUtils.screenHeight(context) * 2 / 3f
                setScale((maxWidth / value.width).coerceAtMost(maxHeight / value.height))
            }
            field = value
        }


    override fun clone(): BitmapLayer2 {
        return PhotoLayer(context).also {
            // The bitmap is set before the scale, so the copied scale overrides the one the setter
            // computed.
            it.bitmap = bitmap
            it.setScale(getScale())
            it.setFlipped(isFlipped())
            it.setRotation(getRectPaint2())
            // The copy is offset by 5 density units on each axis.
            it.positionX = positionX + 5F * density
            it.positionY = positionY + 5F * density
            it.listener = listener
        }
    }

}
