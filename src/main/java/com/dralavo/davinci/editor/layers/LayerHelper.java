package com.dralavo.davinci.editor.layers;

/**
 * Empty final class; it defines no methods or fields at all.
 */
public final class LayerHelper {
}
