/*
 * Five one-way notifications with no return values. Both selection arguments are nullable, so a
 * change from or to having no selected layer is reported too. The undo/redo layer is non-nullable.
 */
package com.bytedance.bdtracker

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 * The davinci LayerManager's callback to its view: redraw() asks for a redraw,
 * onSelectedLayerChanged(current, previous) the selected layer changed, onTextLayerEdit(text) a text
 * layer asks for editing, onUndoStateChanged(canUndo) the undo state, onUndoRedoApplied(layer, canRedo)
 * a layer was changed by undo/redo.
 */
interface LayerManagerCallback {
    fun redraw()

    fun onSelectedLayerChanged(currentLayer: BaseLayer?, previousLayer: BaseLayer?)

    fun onTextLayerEdit(textLayer: TextLayer)

    fun onUndoStateChanged(canUndo: Boolean)

    fun onUndoRedoApplied(baseLayer: BaseLayer, canRedo: Boolean)
}
