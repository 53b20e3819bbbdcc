/*
 * Event with final fields; unlike GameItemUpdateEvent, its constructor takes typeId first and then
 * the target position.
 */
package com.bytedance.bdtracker;

/**
 * Scroll a game list: typeId is the type id of the list, position the position to scroll to.
 */
public class GameListScrollEvent implements Marker {
    public final int typeId;
    public final int position;

    public GameListScrollEvent(int typeId, int position) {
        this.typeId = typeId;
        this.position = position;
    }
}
