package com.bytedance.bdtracker

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 * The davinci LayerManager's callback to its view: a() redraw, a(old, new) the selected layer
 * changed, a(text) a text layer asks for editing, a(canUndo) the undo state, a(layer, canRedo) a
 * layer was changed by undo/redo.
 */
interface fg0 {
    fun a()

    fun a(oldLayer: BaseLayer?, newLayer: BaseLayer?)

    fun a(textLayer: TextLayer)

    fun a(selected: Boolean)

    fun a(baseLayer: BaseLayer, canDrag: Boolean)
}
