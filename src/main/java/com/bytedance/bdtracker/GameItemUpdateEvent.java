/*
 * Event naming one cell by its list type and position, both final; the constructor takes position
 * before typeId.
 */
package com.bytedance.bdtracker;

/**
 * One item of a game list must be redrawn: position is its position, typeId the type id of its list.
 */
public class GameItemUpdateEvent implements Marker {
    public final int position;
    public final int typeId;

    public GameItemUpdateEvent(int position, int typeId) {
        this.position = position;
        this.typeId = typeId;
    }
}
