/*
 * Connects the brick framework to MagicItemView. Full binds and payload binds cast the brick's
 * extra to a LocalEffectItem and call setData or setPayloadData, and recycling is forwarded to
 * onRecycled, which only logs.
 */
package com.bi.minivideo.main.camera.edit.item;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("magicItem")
public class MagicItemViewHolder extends AbstractBrickHolder {

    private MagicItemView magicView;

    public MagicItemViewHolder(MagicItemView itemView) {
        super(itemView);
        this.magicView = itemView;
    }

    @Override
    public void onViewRecycled() {
        magicView.onRecycled();
    }

    @Override
    public void setBrickInfo(BrickInfo bi) {
        // An extra of another type throws ClassCastException here.
        LocalEffectItem item = (LocalEffectItem) bi.getExtra();
        magicView.setData(item);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo bi, Object payload) {
        LocalEffectItem item = (LocalEffectItem) bi.getExtra();
        magicView.setPayloadData(item, payload);
    }
}
