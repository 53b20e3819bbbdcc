/*
 * Creates a magic effect holder by wrapping a new MagicItemView in a MagicItemViewHolder.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class MagicItemBrickBuilder extends AbstractBrickBuilder<MagicItemViewHolder> {

    @Override
    public MagicItemViewHolder create(Context context) {
        return new MagicItemViewHolder(new MagicItemView(context));
    }
}
