/*
 * Provides an editing canvas that hands layer storage, drawing, touch handling and undo/redo to a
 * LayerManager, which it creates with itself as the LayerManagerCallback. Drawing is clipped to
 * imageBounds, the rectangle where the background bitmap sits when it is fit-centred in the view.
 * Manager events come back through the callback methods and are relayed to an optional
 * DavinciCallback. exportBitmap renders the same layers and saves them as a PNG at the background
 * bitmap's own pixel size.
 */
package com.dralavo.davinci.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.bytedance.bdtracker.LayerManagerCallback
import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.BitmapLayer
import com.dralavo.davinci.editor.layers.HighlightBitmapLayer
import com.dralavo.davinci.editor.layers.LayerManager
import com.dralavo.davinci.editor.layers.PhotoLayer
import com.dralavo.davinci.editor.layers.TextLayer
import java.io.FileOutputStream

class DavinciView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FitSizeImageView(context, attrs, defStyle), LayerManagerCallback {
    /**
     * Recomputed by initBounds when the size changes, when the background is set, during export,
     * and after undo/redo of bitmap layers. It covers the whole view when there is no background.
     */
    private val imageBounds = Rect()

    /**
     * Save count from canvas.save in onDraw, used to undo the clip afterwards.
     */
    private var mSC = 0

    private var mDavinciCallback: DavinciCallback? = null

    /**
     * Created on first use, and it receives this view as its callback target.
     */
    private val layerManager: LayerManager by lazy {
        LayerManager(context, this)
    }

    init {
        // MATRIX scaling with clickable set so the view keeps receiving touch events.
        scaleType = ImageView.ScaleType.MATRIX
        isClickable = true
    }

    /**
     * Fits the background inside the view without changing its aspect ratio, then centres it.
     * Example: view 1000x800, bitmap 2000x1000 gives s = max(2.0, 1.25) = 2.0 and a 1000x500
     * rectangle offset to (0,150).
     */
    private fun initBounds() {
        val bg = getImageBgLayer()
        if (bg == null) {
            imageBounds.set(0, 0, width, height)
        } else {
            val bgBitmapWidth = bg.bitmapWidth
            val bgBitmapHeight = bg.bitmapHeight

            val s = Math.max(bgBitmapWidth.toFloat() / width, bgBitmapHeight.toFloat() / height)
            val newWidth = bgBitmapWidth / s
            val newHeight = bgBitmapHeight / s
            imageBounds.set(0, 0, newWidth.toInt(), newHeight.toInt())
            imageBounds.offsetTo(((width - newWidth) / 2f).toInt(), ((height - newHeight) / 2f).toInt())
        }
    }

    fun setSelectedLayer(layer: BaseLayer?) {
        layerManager.selectLayer(layer)
        invalidate()
    }

    fun getSelectedLayer(): BaseLayer? {
        return layerManager.findLockedLayer()
    }

    fun isSelectedTextLayer(): Boolean {
        return layerManager.findLockedLayer() is TextLayer
    }

    /**
     * Delegates to the layer manager's undo rather than removing a specific layer.
     */
    fun removeSelectedLayer() {
        layerManager.undo()
    }

    /**
     * Each setter below also recomputes bounds or redraws; with the background cleared,
     * imageBounds becomes the full view.
     */
    fun clearLayer() {
        layerManager.resetBgAndMask()
        setImageBgLayer(null)
        setImageMaskLayer(null)
    }

    fun restoreLayer() {
        layerManager.redo()
    }

    val layerCount: Int
        get() = layerManager.countTextLayers()

    fun setSegmentLayer(layer: PhotoLayer?) {
        layerManager.addPhotoLayer(layer)
        invalidate()
    }

    fun setTextContent(content: String) {
        // This and the next two setters do nothing, not even redraw, unless the manager's locked
        // layer is a TextLayer.
        val layer = layerManager.findLockedLayer()
        if (layer is TextLayer) {
            layer.setText(content)
            invalidate()
        }
    }

    fun setTextSize(size: Int) {
        val layer = layerManager.findLockedLayer()
        if (layer is TextLayer) {
            layer.setFillColor(size)
            invalidate()
        }
    }

    fun setTextOpacity(opacity: Int) {
        val layer = layerManager.findLockedLayer()
        if (layer is TextLayer) {
            layer.setTextColor(opacity)
            invalidate()
        }
    }

    fun setDavinciCallback(callback: DavinciCallback?) {
        mDavinciCallback = callback
    }

    fun addLayer(layer: BaseLayer) {
        // The addition is recorded with the manager right after it is inserted, with 0 as the
        // second argument, the same as in addLayerAt.
        layerManager.addLayer(layer)
        layerManager.recordOperation(layer, 0)
        invalidate()
    }

    fun addLayerAt(layer: BaseLayer, x: Int, y: Int) {
        layerManager.addLayerAt(layer, x, y)
        layerManager.recordOperation(layer, 0)

        invalidate()
    }

    fun addLayerAtCenter(layer: BaseLayer) {
        // Centre is taken as half the view's size in its own coordinates.
        addLayerAt(layer, width / 2, height / 2)
    }

    fun getNewLayerLocation(): Point {
        return layerManager.nextOffsetPoint()
    }

    fun setImageBgLayer(layer: BitmapLayer?) {
        setImageBgLayer(layer, false)
    }

    fun setImageBgLayer(layer: BitmapLayer?, newImage: Boolean) {
        // Bounds are recomputed after the manager has the new layer because they depend on its
        // bitmap size; mask changes leave the bounds as they are.
        layerManager.setBgLayer(layer, newImage)
        initBounds()
        invalidate()
    }

    fun getImageBgLayer(): BitmapLayer? {
        return layerManager.bgLayer
    }

    fun setImageMaskLayer(layer: HighlightBitmapLayer?) {
        setImageMaskLayer(layer, false)
    }

    fun setImageMaskLayer(layer: HighlightBitmapLayer?, newImage: Boolean) {
        layerManager.setMaskLayer(layer, newImage)
        invalidate()
    }

    fun getImageMaskLayer(): HighlightBitmapLayer? {
        return layerManager.maskLayer
    }

    /**
     * Reports whether the manager holds a photo layer.
     */
    fun canUndo(): Boolean {
        return layerManager.hasPhotoLayer()
    }

    fun saveLayerState(outState: Bundle) {
        layerManager.saveState(outState)
    }

    fun restoreLayerState(savedInstanceState: Bundle) {
        layerManager.restoreState(savedInstanceState)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // save/restoreToCount keeps the clip from leaking into any drawing done after onDraw.
        mSC = canvas.save()
        canvas.clipRect(imageBounds)

        drawLayers(canvas)

        canvas.restoreToCount(mSC)
    }

    /**
     * Both imageBounds and the manager's canvas size depend on the view size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initBounds()
        layerManager.setCanvasSize(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dispatchTouch(event)
        invalidate()
        return true
    }

    /**
     * Renders into a view-sized bitmap first. With no background, the transparent background is
     * turned off just for that render. With a background, only the imageBounds part is stretched
     * to the bitmap's native size. Example: view 1000x800, background 2000x1000 copies
     * (0,150,1000,650) into a 2000x1000 output.
     */
    fun exportBitmap(path: String) {
        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)

        var output = bm
        val bg = getImageBgLayer()
        if (bg == null) {
            layerManager.setTransparentBgEnabled(false)
            drawLayers(canvas)
            layerManager.setTransparentBgEnabled(true)
        } else {
            val bw = bg.bitmapWidth
            val bh = bg.bitmapHeight
            val outRect = Rect(0, 0, bw, bh)
            // Refreshed so the copied region matches the current view and background sizes.
            initBounds()
            val out = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
            val canvas2 = Canvas(out)
            drawLayers(canvas)
            canvas2.drawBitmap(bm, imageBounds, outRect, null)
            output = out
        }

        // Write it to disk
        FileOutputStream(path).use { outStream ->
            output.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        }

        // The intermediate bitmap is recycled only when a separate output was made; the output is
        // always recycled after writing.
        if (output !== bm) {
            bm.recycle()
        }
        output.recycle()

        System.gc()
    }

    private fun drawLayers(canvas: Canvas?) {
        layerManager.drawLayers(canvas!!)
    }

    private fun dispatchTouch(ev: MotionEvent) {
        layerManager.onTouchEvent(ev, ev.x, ev.y)
    }

    override fun redraw() {
        invalidate()
    }

    override fun onSelectedLayerChanged(currentLayer: BaseLayer?, previousLayer: BaseLayer?) {
        mDavinciCallback?.onLayerChanged(currentLayer, previousLayer)
    }

    override fun onTextLayerEdit(textLayer: TextLayer) {
        mDavinciCallback?.onTextLayerChanged(textLayer)
    }

    override fun onUndoStateChanged(canUndo: Boolean) {
        mDavinciCallback?.onSelectionChanged(canUndo)
    }

    /**
     * Undo/redo of a background or mask bitmap can change the image size, so bounds are recomputed
     * before the host learns whether redo is still possible.
     */
    override fun onUndoRedoApplied(baseLayer: BaseLayer, canRedo: Boolean) {
        if (baseLayer is BitmapLayer || baseLayer is HighlightBitmapLayer) {
            initBounds()
        }
        mDavinciCallback?.onLayerUpdated(canRedo)
    }

    /**
     * Receives the manager's events as relayed by this view; undo-state changes arrive as
     * onSelectionChanged.
     */
    interface DavinciCallback {
        fun onLayerChanged(currentLayer: BaseLayer?, previousLayer: BaseLayer?)

        fun onSelectionChanged(canUndo: Boolean)

        fun onLayerUpdated(canRedo: Boolean)

        fun onTextLayerChanged(layer: TextLayer)
    }
}
