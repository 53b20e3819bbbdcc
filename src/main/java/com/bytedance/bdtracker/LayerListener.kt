/*
 * Each callback is handed the layer whose handle was used. Only onEditText is typed to TextLayer,
 * so the other two accept any layer.
 */
package com.bytedance.bdtracker

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 * What a davinci layer asks of its manager from its handles: onEditText(TextLayer) to edit the text,
 * onDelete(layer) to delete the layer, onDuplicate(layer) to duplicate it.
 */
interface LayerListener {
    fun onEditText(layer: TextLayer)

    fun onDelete(layer: BaseLayer)

    fun onDuplicate(layer: BaseLayer)
}
