package com.bytedance.bdtracker

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 * The davinci LayerManager's callback to its view: redraw() redraw, onSelectedLayerChanged(old, new) the selected layer
 * changed, onTextLayerEdit(text) a text layer asks for editing, onUndoStateChanged(canUndo) the undo state, onUndoRedoApplied(layer, canRedo) a
 * layer was changed by undo/redo.
 */
interface LayerManagerCallback {
    fun redraw()

    fun onSelectedLayerChanged(oldLayer: BaseLayer?, newLayer: BaseLayer?)

    fun onTextLayerEdit(textLayer: TextLayer)

    fun onUndoStateChanged(selected: Boolean)

    fun onUndoRedoApplied(baseLayer: BaseLayer, canDrag: Boolean)
}
