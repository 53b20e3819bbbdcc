/*
 * One undo/redo history entry, pairing a layer with an add or remove code. Equality and hashing
 * use both fields through the layer's own equals and hashCode, so records with the same layer and
 * operation compare equal.
 */
package com.dralavo.davinci.editor.layers

class LayerOpRecord(
    val baseLayer: BaseLayer,
    /**
     * 操作：0-添加；1-删除
     */
    val operate: Int
) {
    companion object {
        const val LAYER_OP_ADD = 0
        const val LAYER_OP_REMOVE = 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LayerOpRecord) return false
        return baseLayer == other.baseLayer && operate == other.operate
    }

    override fun hashCode(): Int {
        return 31 * baseLayer.hashCode() + operate.hashCode()
    }

    override fun toString(): String {
        return "LayerOpRecord(baseLayer=$baseLayer, operate=$operate)"
    }


}
