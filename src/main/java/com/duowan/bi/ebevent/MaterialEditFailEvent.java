/*
 * Holds one source id, fixed at construction, so receivers can tell which material failed.
 */
package com.duowan.bi.ebevent;

/**
 * EventBus event: making the material of the given source id failed.
 */
public class MaterialEditFailEvent {
    public final String sourceId;

    public MaterialEditFailEvent(String sourceId) {
        this.sourceId = sourceId;
    }
}
