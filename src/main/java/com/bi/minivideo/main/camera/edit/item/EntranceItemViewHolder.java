/*
 * Connects the brick framework to EntranceItemView. Each bind casts the brick's extra to an
 * EntranceItem and passes it to setData, while payload updates and recycling do nothing.
 */
package com.bi.minivideo.main.camera.edit.item;

import com.bi.minivideo.main.camera.edit.model.EntranceItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("entranceItem")
public class EntranceItemViewHolder extends AbstractBrickHolder {

    private EntranceItemView entranceView;

    public EntranceItemViewHolder(EntranceItemView v) {
        super(v);
        this.entranceView = v;
    }

    @Override
    public void setBrickInfo(BrickInfo bi) {
        // An extra of another type throws ClassCastException here.
        EntranceItem item = (EntranceItem) bi.getExtra();
        entranceView.setData(item);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo bi, Object payload) {

    }

    @Override
    public void onViewRecycled() {

    }
}
