/*
 * Immutable event holding the added filter's LocalEffectItem in a public final field set by the
 * constructor.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

/**
 * A filter was added to the filter list (a built-in one, or a downloaded one once ready).
 */
public class FilterItemAddEvent implements Marker {
    public final LocalEffectItem item;

    public FilterItemAddEvent(LocalEffectItem item) {
        this.item = item;
    }
}
