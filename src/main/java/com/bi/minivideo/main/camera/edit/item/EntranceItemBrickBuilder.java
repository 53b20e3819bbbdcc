/*
 * Builds an entrance holder for the brick framework by wrapping a newly created EntranceItemView
 * in an EntranceItemViewHolder.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class EntranceItemBrickBuilder extends AbstractBrickBuilder<EntranceItemViewHolder> {

    @Override
    public EntranceItemViewHolder create(Context context) {
        return new EntranceItemViewHolder(new EntranceItemView(context));
    }
}
