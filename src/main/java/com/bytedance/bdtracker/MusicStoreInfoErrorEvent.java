/*
 * Message-bus event whose getTypeId names the category that failed, so subscribers can tell it
 * from other categories; the message is stored with it.
 */
package com.bytedance.bdtracker;

/**
 * Posted when a page of a music category could not be loaded.
 */
public class MusicStoreInfoErrorEvent implements Marker {
    private final int typeId;
    private final String message;

    public MusicStoreInfoErrorEvent(int typeId, String message) {
        this.typeId = typeId;
        this.message = message;
    }

    public int getTypeId() {
        return typeId;
    }
}
