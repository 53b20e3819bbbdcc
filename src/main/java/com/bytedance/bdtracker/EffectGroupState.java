/*
 * Mutable holder written only through its two setters: an int index and the group data bean it
 * describes.
 */
package com.bytedance.bdtracker;

/**
 * A group (tab) of effects: its id and the group data it was made from.
 */
public class EffectGroupState {
    private int index;
    private EffectData.DataBean group;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGroup(EffectData.DataBean group) {
        this.group = group;
    }
}
