/*
 * Event object for a click in a game list; all three fields are final and set once in the
 * constructor, so no receiver can change what another sees.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game item was clicked in a game type list: item is the clicked item, position its position in the
 * list, typeId the type id of the list.
 */
public class GameItemClickEvent implements Marker {
    public final int typeId;
    public final int position;
    public final GameItem item;

    public GameItemClickEvent(int typeId, int position, GameItem item) {
        this.typeId = typeId;
        this.position = position;
        this.item = item;
    }
}
