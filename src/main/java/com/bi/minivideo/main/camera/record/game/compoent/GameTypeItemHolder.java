/*
 * Binds `GameTypeItem` views to bricks of `ITEM_TYPE` by passing each `BrickInfo`'s `GameItem`
 * extra to `setData`.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(value = GameTypeItem.ITEM_TYPE)
public class GameTypeItemHolder extends AbstractBrickHolder {

    private GameTypeItem item;

    public GameTypeItemHolder(GameTypeItem itemView) {
        super(itemView);
        item = itemView;
    }

    /**
     * Payload updates are ignored, so only `setBrickInfo` changes the cell's content.
     */
    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object o) {

    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The extra must be a `GameItem` or null; `setData` ignores null.
        GameItem gameItem = (GameItem) brickInfo.getExtra();
        item.setData(gameItem);
    }

    @Override
    public void onViewRecycled() {

    }
}
