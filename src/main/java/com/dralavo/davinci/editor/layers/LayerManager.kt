/*
 * Holds every layer of the editing canvas, merges them into one ordered draw list, routes touches
 * to them, tracks the selection and keeps undo/redo history. Three fixed slots hold the
 * transparent canvas layer, the background and the mask, while user-added layers live in a
 * separate list. rebuildDrawList merges these as canvas, background, user layers, then mask, so
 * the mask draws last and the last user layer is the topmost user layer. Drawing, hit testing,
 * selection and state saving all read drawLayers, so each change to the slots or the user list has
 * to be followed by a rebuild. Undo and redo replay LayerOpRecord entries, moving an adjacent
 * background and mask record together as one step, and report through the callback.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent

import com.bytedance.bdtracker.LayerManagerCallback
import com.bytedance.bdtracker.LayerListener
import com.bytedance.bdtracker.DavinciSizeUtils
import com.bytedance.bdtracker.DavinciStatistics

@Suppress("unused", "MemberVisibilityCanBePrivate", "UNCHECKED_CAST", "DEPRECATION")
class LayerManager(
    private val context: Context,
    val callback: LayerManagerCallback
) {
    /**
     * Only ever assigned null or a layer found in drawLayers.
     */
    private var selectedLayer: BaseLayer? = null
    /**
     * Selection before the latest change; onTouchEvent forwards moves to the selection only while
     * both are equal, which holds after a down event on the layer that was already selected.
     */
    private var prevSelectedLayer: BaseLayer? = null

    /**
     * Canvas size in pixels from setCanvasSize; nextOffsetPoint wraps against it.
     */
    private var canvasWidth = 0
    private var canvasHeight = 0

    // 固定槽位：0-透明背景层、1-背景层、2-遮罩层
    private val slotLayers: ArrayList<BaseLayer?> = arrayListOf(null, null, null)

    // 用户添加
    private val layers: ArrayList<BaseLayer> = ArrayList(10)
    /**
     * Draw and hit-test order, cleared and refilled by rebuildDrawList; empty slots stay in it as
     * null entries, so every reader null-checks.
     */
    private val drawLayers: ArrayList<BaseLayer?> = arrayListOf()

    /**
     * The last element of each list is its top; undo moves records from undoStack to redoStack,
     * and redo moves them back.
     */
    private var undoStack: ArrayList<LayerOpRecord> = arrayListOf()
    private var redoStack: ArrayList<LayerOpRecord> = arrayListOf()

    // 定义每次添加Layer后的偏移点
    private val offsetPoint = Point()
    /**
     * Each call shifts the shared point by DavinciSizeUtils.dpToPx(context, 5f) on both axes. Past 80% of the canvas
     * it wraps to 20%. On a 1000x800 canvas, x > 800 or y > 640 resets it to (200, 160). The same
     * Point instance is returned every time.
     */
    fun nextOffsetPoint(): Point {
        val offset = DavinciSizeUtils.dpToPx(context, 5f)
        offsetPoint.offset(offset.toInt(), offset.toInt())
        // With a 0x0 canvas, which is the state before setCanvasSize, every call resets the point
        // to (0, 0).
        if (offsetPoint.x > canvasWidth * 0.8 || offsetPoint.y > canvasHeight * 0.8) {
            offsetPoint.x = (canvasWidth * 0.2).toInt()
            offsetPoint.y = (canvasHeight * 0.2).toInt()
        }
        return offsetPoint
    }

    /**
     * 查找第一个锁定（选中）的图层
     */
    fun findLockedLayer(): BaseLayer? {
        // Scans in draw order, so if several layers are locked, the lowest one is returned.
        for (bl in drawLayers) {
            if (bl?.isLocked == true) {
                return bl
            }
        }
        return null
    }

    /**
     * 添加了图片时，只保留最新的图片
     */
    fun addPhotoLayer(photoLayer: PhotoLayer?) {
        if (photoLayer == null) {
            return
        }

        // The listener is set before the branch, even when the new object is not kept.
        photoLayer.listener = layerListener

        // At most one PhotoLayer stays in the list: an existing one takes the new bitmap and keeps
        // its position, and the new object is not added.
        if (layers.isNotEmpty() && hasPhotoLayer()) {
            layers.forEach {
                if (it is PhotoLayer) {
                    it.bitmap = photoLayer.bitmap
                }
            }
        } else {
            layers.add(photoLayer)
        }

        // The record names the passed-in layer even when only its bitmap was copied.
        recordOperation(photoLayer, LayerOpRecord.LAYER_OP_ADD)

        rebuildDrawList()
    }

    fun hasPhotoLayer(): Boolean {
        return layers.any { it is PhotoLayer }
    }


    val bgLayer: BitmapLayer?
        get() = slotLayers[1] as BitmapLayer?

    val maskLayer: HighlightBitmapLayer?
        get() = slotLayers[2] as HighlightBitmapLayer?

    /*********** 背景层 **********/
    private fun setBgLayer(layer: BitmapLayer?) {
        setBgLayer(layer, false)
    }

    /**
     * Setting either slot hides the transparent canvas layer; it shows only while both the
     * background and mask slots are empty.
     */
    fun setBgLayer(layer: BitmapLayer?, isResetAll: Boolean) {
        layer?.listener = layerListener
        slotLayers[1] = layer

        val canvasLayer = slotLayers[0]

        canvasLayer?.isVisible = slotLayers[1] == null && slotLayers[2] == null

        rebuildDrawList()
    }

    fun setTransparentBgEnabled(isEnabled: Boolean) {
        // Only toggles visibility; the next setBgLayer or setMaskLayer call recomputes it from the
        // slots.
        slotLayers[0]?.isVisible = isEnabled
    }

    /*********** 遮罩层 **********/
    private fun setMaskLayer(layer: HighlightBitmapLayer?) {
        setMaskLayer(layer, false)
    }

    fun setMaskLayer(layer: HighlightBitmapLayer?, isResetAll: Boolean) {
        layer?.listener = layerListener
        slotLayers[2] = layer

        val canvasLayer = slotLayers[0]

        canvasLayer?.isVisible = slotLayers[1] == null && slotLayers[2] == null

        rebuildDrawList()
    }

    /**
     * Only records removals for undo; the slots stay filled and the draw list is unchanged.
     * Background is recorded before mask, so undo pops the mask first and pairs it with the
     * background record.
     */
    fun resetBgAndMask() {

        val bl = bgLayer
        if (bl != null) {
            recordOperation(bl, LayerOpRecord.LAYER_OP_REMOVE)
        }
        val ml = maskLayer
        if (ml != null) {
            recordOperation(ml, LayerOpRecord.LAYER_OP_REMOVE)
        }
    }


    /**
     * 添加图层
     */
    fun addLayer(layer: BaseLayer) {
        layer.listener = layerListener

        // Slot types replace whatever held their slot, and every other type joins the user list.
        when (layer) {
            is CanvasLayer -> {
                slotLayers[0] = layer
            }
            is BitmapLayer -> {
                slotLayers[1] = layer
            }
            is HighlightBitmapLayer -> {
                slotLayers[2] = layer
            }
            else -> {
                // Skipping duplicates keeps a layer from appearing twice in the draw list when
                // undo or redo re-adds it.
                if (!layers.contains(layer)) {
                    layers.add(layer)
                }
            }
        }

        rebuildDrawList()
    }

    /**
     * 移除图层
     */
    fun removeLayer(layer: BaseLayer) {
        // Removing either the background or the mask clears both slots, and the second call then
        // makes the canvas layer visible again.
        when (layer) {
            is BitmapLayer,
            is HighlightBitmapLayer -> {
                setBgLayer(null)
                setMaskLayer(null)
            }
            else -> {
                layers.remove(layer)
            }
        }

        rebuildDrawList()

        // 给出回调
        if (selectedLayer == layer) {
            prevSelectedLayer = selectedLayer
            selectedLayer = null
            notifyLayerChanged(null, prevSelectedLayer)
        }
    }

    /**
     * 选择图层
     */
    fun selectLayer(layer: BaseLayer?) {
        // Every other layer is unlocked, so at most one stays locked; a layer not in the draw list
        // locks nothing.
        drawLayers.forEach {
            if (it != null && layer == it) {
                it.isLocked = true
            } else {
                it?.isLocked = false
            }
        }

        prevSelectedLayer = selectedLayer
        selectedLayer = null
        if (layer != null) {
            if (drawLayers.contains(layer)) {
                selectedLayer = layer
            }
        }
        // Moves the new selection to the end of the user list, so it draws and hit-tests above the
        // other user layers.
        bringSelectedToFront()
        // The passed layer is reported even when it was not in the draw list and selectedLayer
        // stayed null.
        notifyLayerChanged(layer, prevSelectedLayer)
    }


    /**
     * 记录操作，用于撤销/重做
     *
     * @param baseLayer 图层
     * @param operate [LayerOpRecord.LAYER_OP_ADD] 或者 [LayerOpRecord.LAYER_OP_REMOVE]
     */
    fun recordOperation(baseLayer: BaseLayer, operate: Int) {

        try {
            // The transparent canvas layer never enters the history.
            if (baseLayer is CanvasLayer) {
                return
            }
            undoStack.add(LayerOpRecord(baseLayer, operate))
            // Exceptions from either step are printed and not rethrown.
            callback.onUndoStateChanged(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 在指定位置添加图层
     */
    fun addLayerAt(layer: BaseLayer, screenX: Int, screenY: Int) {
        layer.positionX = screenX.toFloat()
        layer.positionY = screenY.toFloat()
        addLayer(layer)
    }
    //设置画布大小
    fun setCanvasSize(w: Int, h: Int) {
        // Slot layers are resized to the new size as well; user layers keep theirs.
        canvasWidth = w
        canvasHeight = h
        // Resets the offset origin to the canvas center, so the next nextOffsetPoint call returns
        // a point 5dp right of and below it.
        offsetPoint.set(w / 2, h / 2)
        (slotLayers[0] as? CanvasLayer)?.setViewSize(w, h)
        (slotLayers[1] as? BitmapLayer)?.setSize(w, h)
        (slotLayers[2] as? HighlightBitmapLayer)?.setSize(w, h)
    }


    /**
     * Later entries paint over earlier ones; nulls and hidden layers are skipped.
     */
    fun drawLayers(canvas: Canvas) {
        for (layer in this.drawLayers) {
            if (layer?.isVisible == true) {
                layer.draw(canvas)
            }
        }
    }

    /**
     * 处理触摸事件
     */
    fun onTouchEvent(event: MotionEvent, x: Float, y: Float) {
        // A down event only does hit testing and selection and is not passed on further.
        if (event.action == MotionEvent.ACTION_DOWN) {
            selectLayerAt(event, x, y)
            return
        }

        if (prevSelectedLayer != null && prevSelectedLayer == selectedLayer) {
            selectedLayer?.onTouchMove(event, x, y)
        }

        // Uses actionMasked, so secondary-pointer up events also reach every layer.
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            dispatchTouchMove(event)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            dispatchTouchUp(event)
        }
    }

    /**
     * 分发touch事件
     */
    private fun dispatchTouchMove(event: MotionEvent) {
        drawLayers.forEach { it?.onTouchDown(event) }
    }

    /**
     * 分发touch事件
     */
    private fun dispatchTouchUp(event: MotionEvent) {
        drawLayers.forEach { it?.onTouchUp(event) }
    }

    /**
     * 选择触摸位置的图层
     */
    private fun selectLayerAt(event: MotionEvent, x: Float, y: Float) {
        var hasSelected = false

        // Walks from the end of the draw list, so the topmost layer gets the first chance at the
        // touch; once one layer is hit, every lower layer is unlocked without being asked.
        for (i in this.drawLayers.size - 1 downTo 0) {
            if (hasSelected) {
                this.drawLayers[i]?.isLocked = false
                continue
            }
            this.drawLayers[i]?.let {
                // The first layer whose onTouchEvent returns true becomes the selection.
                if (it.onTouchEvent(event)) {
                    this.drawLayers[i]?.isLocked = true
                    prevSelectedLayer = selectedLayer
                    selectedLayer = this.drawLayers[i]
                    hasSelected = true
                    // Leaves only the let block; the loop goes on, so the remaining lower layers
                    // are unlocked.
                    return@let
                }
                this.drawLayers[i]?.isLocked = false
            }
        }

        // On a hit, the layer is raised, listeners are told, and the same down event is also
        // passed to its onTouchMove.
        if (hasSelected) {
            // 自己的层级
            bringSelectedToFront()
            notifyLayerChanged(selectedLayer, prevSelectedLayer)
            selectedLayer?.onTouchMove(event, x, y)
        } else {
            // A miss clears the selection; bringSelectedToFront then does nothing because
            // selectedLayer is null.
            prevSelectedLayer = selectedLayer
            selectedLayer = null
            bringSelectedToFront()
            notifyLayerChanged(selectedLayer, prevSelectedLayer)
        }
    }


    /**
     * 保存图层状态
     */
    fun saveState(bundle: Bundle?) {
        if (bundle != null) {
            // Every non-null layer writes into the same Bundle in draw order; restoreState walks
            // the same list, so only layers present at restore time read from it.
            for (layer in drawLayers) layer?.saveState(bundle)
        }
    }

    /**
     * 恢复图层状态
     */
    fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            for (layer in drawLayers) layer?.restoreState(bundle)
        }
    }

    /**
     * 选中图层的层级
     */
    private fun bringSelectedToFront() {
        // layers.last() throws on an empty list, so this relies on the user list holding at least
        // one layer whenever a selection exists.
        if (selectedLayer != null) {
            if (layers.last() != selectedLayer) {
                // Remove then add moves the layer to the end; the event is logged only when the
                // order actually changed.
                layers.remove(selectedLayer!!)
                layers.add(selectedLayer!!)
                rebuildDrawList() // 重建绘制列表
                DavinciStatistics.Companion
                    .onEvent("DavinciLayerUpDownEvent")
            }
        }
    }

    /**
     * 放到绘制列表
     */
    private fun rebuildDrawList() {
        // The order here sets z-order and hit-test priority, and the list size is always
        // layers.size + 3.
        this.drawLayers.clear()

        this.drawLayers.add(slotLayers[0])
        this.drawLayers.add(slotLayers[1])
        this.drawLayers.addAll(layers)
        this.drawLayers.add(slotLayers[2])
    }

    /**
     * 选择某个图层的时候，给出回调
     */
    private fun notifyLayerChanged(current: BaseLayer?, prev: BaseLayer?) {
        // Every drawn layer hears of the new selection first, then the external callback gets both
        // the current and the previous layer.
        this.drawLayers.forEach {
            it?.onSelectedLayerChanged(current)
        }
        callback.onSelectedLayerChanged(current, prev)
    }

    /**
     * 撤销上一步操作
     */
    fun undo() {
        if (undoStack.size > 0) {
            // The popped record goes onto redoStack before anything is applied, so redo can replay
            // it.
            var undoData = undoStack.removeAt(undoStack.size - 1)
            var redoElement = undoData.baseLayer
            var redoElement1: BaseLayer? = null
            redoStack.add(undoData)

            // A background record and a mask record that sit next to each other are undone as one
            // step; the partner record also moves to redoStack.
            if (redoElement is HighlightBitmapLayer) {
                // 撤销的是遮罩层，那么背景层也要一起
                if (undoStack.size > 0) {
                    val element = undoStack[undoStack.size - 1].baseLayer
                    if (element is BitmapLayer) {
                        undoData = undoStack.removeAt(undoStack.size - 1)
                        redoStack.add(undoData)
                        redoElement1 = redoElement // 遮罩
                        redoElement = undoData.baseLayer // 背景
                    }
                }
            } else if (redoElement is BitmapLayer) {
                if (undoStack.size > 0) {
                    val element = undoStack[undoStack.size - 1].baseLayer
                    if (element is HighlightBitmapLayer) {
                        undoData = undoStack.removeAt(undoStack.size - 1)
                        redoStack.add(undoData)
                        redoElement1 = undoData.baseLayer  // 遮罩
                    }
                }
            }

            // The last popped record decides the action. Example: after resetBgAndMask the stack
            // ends REMOVE bg, REMOVE mask, so undo pops both and takes REMOVE with redoElement =
            // bg and redoElement1 = mask.
            when (undoData.operate) {
                LayerOpRecord.LAYER_OP_ADD -> removeLayer(redoElement)
                LayerOpRecord.LAYER_OP_REMOVE -> {
                    if (redoElement is BitmapLayer || redoElement is HighlightBitmapLayer) {
                        // Removing the current mask also clears the background slot, so the
                        // restored pair replaces whatever is there.
                        maskLayer?.let { removeLayer(it) }
                    }

                    // The background returns to slot 1, then setMaskLayer puts the mask in slot 2
                    // and hides the canvas layer.
                    addLayer(redoElement)
                    if (redoElement1 != null) {
                        setMaskLayer(redoElement1 as HighlightBitmapLayer)
                    }
                }
            }

            // After any undo, the topmost user layer becomes selected, which also fires the
            // selection callbacks.
            if (layers.size > 0) {
                selectLayer(layers[layers.size - 1])
            }

            callback.redraw()
            callback.onUndoRedoApplied(redoElement, true)
            // Undo stays enabled only while records remain.
            callback.onUndoStateChanged(undoStack.size > 0)
        }
    }

    /**
     * 重做上一步操作
     */
    fun redo() {
        // Mirrors undo: the popped record goes back onto undoStack, and an adjacent background or
        // mask record comes with it, restoring the order that undo removed.
        if (redoStack.size > 0) {
            var undoData = redoStack.removeAt(redoStack.size - 1)
            val redoElement = undoData.baseLayer
            var redoElement1: BaseLayer? = null
            undoStack.add(undoData)
            var bl: BaseLayer = redoElement
            if (bl is HighlightBitmapLayer) {
                // 重做的是遮罩层，那么背景层也要一起
                if (redoStack.size > 0) {
                    val element = redoStack[redoStack.size - 1].baseLayer
                    if (element is BitmapLayer) {
                        undoData = redoStack.removeAt(redoStack.size - 1)
                        undoStack.add(undoData)
                        redoElement1 = redoElement // 遮罩
                        bl = undoData.baseLayer // 背景
                    }
                }
            } else if (bl is BitmapLayer) {
                if (redoStack.size > 0) {
                    val element = redoStack[redoStack.size - 1].baseLayer
                    if (element is HighlightBitmapLayer) {
                        undoData = redoStack.removeAt(redoStack.size - 1)
                        undoStack.add(undoData)
                        redoElement1 = undoData.baseLayer
                    }
                }
            }

            // For a pair, undoData is the second record popped, and a REMOVE clears both slots
            // through removeLayer.
            when (undoData.operate) {
                LayerOpRecord.LAYER_OP_ADD -> addLayer(bl)
                LayerOpRecord.LAYER_OP_REMOVE -> {
                    removeLayer(bl)
                    if (redoElement1 != null) {
                        removeLayer(redoElement1)
                    }
                }
            }
            if (layers.size > 0) {
                selectLayer(layers[layers.size - 1])
            }

            rebuildDrawList()
            callback.redraw()
            callback.onUndoRedoApplied(bl, redoStack.size > 0)
            // At least one undo record always exists here, because the popped record was pushed
            // back.
            callback.onUndoStateChanged(true)
        }
    }

    // 文本层
    fun countTextLayers(): Int {
        // Counts only the user list; slot layers are not checked.
        return layers.count { it is TextLayer }
    }

    /**
     * `onDelete` removes the layer and records the removal. `onDuplicate(BaseLayer)` adds a clone, selects it and
     * records the add.
     */
    private val layerListener = object : LayerListener {
        // Editing is handed to the callback; the manager does not change the text layer.
        override fun onEditText(layer: TextLayer) {
            callback.onTextLayerEdit(layer)
        }

        override fun onDelete(layer: BaseLayer) {
            removeLayer(layer)
            recordOperation(layer, LayerOpRecord.LAYER_OP_REMOVE)
            // removeLayer only updates the lists and selection, so a redraw is requested here.
            callback.redraw()
        }

        override fun onDuplicate(layer: BaseLayer) {
            val new = layer.clone()
            addLayer(new)
            // Selecting the copy also moves it to the top of the user list.
            selectLayer(new)
            recordOperation(new, LayerOpRecord.LAYER_OP_ADD)
            rebuildDrawList()
        }
    }


}
