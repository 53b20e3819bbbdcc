package com.bytedance.bdtracker

import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 * What a davinci layer asks of its manager from its handles: a(TextLayer) edit the text,
 * b(layer) delete it, a(layer) duplicate it.
 */
interface LayerListener {
    fun a(layer: TextLayer)

    fun b(layer: BaseLayer)

    fun a(layer: BaseLayer)
}
