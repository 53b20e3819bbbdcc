/*
 * Creates a game-type list cell for the brick framework by building a GameTypeItem with the given
 * context and wrapping it in a GameTypeItemHolder.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class GameTypeItemBuilder extends AbstractBrickBuilder {
    @Override
    public GameTypeItemHolder create(Context context) {
        GameTypeItem item = new GameTypeItem(context);
        GameTypeItemHolder holder = new GameTypeItemHolder(item);
        return holder;
    }
}
