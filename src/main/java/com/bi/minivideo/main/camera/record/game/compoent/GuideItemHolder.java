/*
 * Holds a GuideItem for entries of type "GAME_GUIDE_ITEM_TYPE" and passes each entry's extra, cast
 * to GuideImage, to GuideItem.setData.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import com.bi.minivideo.main.camera.record.game.data.GuideImage;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("GAME_GUIDE_ITEM_TYPE")
public class GuideItemHolder extends AbstractBrickHolder {
    private GuideItem item;

    public GuideItemHolder(GuideItem itemView) {
        super(itemView);
        item = itemView;
    }


    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The cast assumes the extra is a GuideImage, which GuideComponent's bindImageList always
        // stores.
        GuideImage data = (GuideImage) brickInfo.getExtra();
        item.setData(data);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
    }

    @Override
    public void onViewRecycled() {

    }


}
