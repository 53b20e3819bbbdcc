/*
 * Defines the shared contract for an editor layer: draw only runs drawContent while the layer is
 * visible, and subclasses supply drawing and touch handling through drawContent, onTouchEvent,
 * onTouchMove and the optional down, up and selection hooks. The base holds the transform matrix,
 * position, visibility and lock flags, and an optional listener.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent

import androidx.annotation.CallSuper

import com.bytedance.bdtracker.LayerListener

/**
 * 图层基类
 */
abstract class BaseLayer(val context: Context) {

    /**
     * Scale factor from dp to px; multiplying by 1 leaves the value unchanged.
     */
    val density: Float = context.resources.displayMetrics.density * 1

    open var matrix = Matrix()

    /**
     * Reads and writes go through the private mListener field declared further down.
     */
    var listener: LayerListener?
        get() = mListener
        set(value) {
            mListener = value
        }

    @get:CallSuper
    open val bitmapHeight get() = bitmap?.height ?: 0

    @get:CallSuper
    open val bitmapWidth get() = bitmap?.width ?: 0

    open var bitmap: Bitmap? = null

    /**
     * Hidden layers never reach drawContent, so nothing is drawn for them.
     */
    fun draw(canvas: Canvas) {
        if (isVisible) {
            drawContent(canvas)
        }
    }

    open var isVisible = true
        @CallSuper
        set(value) {
            field = value
        }

    open var isLocked = false
        @CallSuper
        set(value) {
            field = value
        }

    @Throws(Exception::class)
    open fun clone(): BaseLayer {
        throw Exception("This Layer is not support clone yet.")
    }

    private var mListener: LayerListener? = null

    abstract fun drawContent(canvas: Canvas)

    abstract fun onTouchEvent(event: MotionEvent): Boolean

    abstract fun onTouchMove(event: MotionEvent, x: Float, y: Float)

    open fun onTouchDown(event: MotionEvent) {}

    open fun onTouchUp(event: MotionEvent) {}

    open fun onSelectedLayerChanged(currentLayer: BaseLayer?) {}

    /**
     * 保存页面上的数据
     */
    // outState是Bundle类型的引用，在方法中对outState进行修改，实际上修改的是Bundle实例本身。因此，即使使用val修饰outState变量，
    // 其引用的具体实例仍然可以被修改，只是无法直接重新分配引用。
    open fun saveState(outState: Bundle) {
    }

    /**
     * 恢复页面上的数据
     */
    // 原理和[saveState]相同
    open fun restoreState(savedInstanceState: Bundle) {
    }

    open var positionX: Float = 0F
        set(value) {
            field = value
        }

    open var positionY: Float = 0F
        set(value) {
            field = value
        }
}
