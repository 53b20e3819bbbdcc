/*
 * Creates a guide list cell for the brick framework by building a GuideItem with the given context
 * and wrapping it in a GuideItemHolder.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class GuideItemBuilder extends AbstractBrickBuilder {
    @Override
    public GuideItemHolder create(Context context) {
        GuideItem item = new GuideItem(context);
        GuideItemHolder holder = new GuideItemHolder(item);
        return holder;
    }
}
