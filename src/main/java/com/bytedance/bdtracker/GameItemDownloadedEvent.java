/*
 * Mutable event: both fields are public and non-final, so the sender fills them after
 * construction.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game material finished downloading: the item and whether it worked.
 */
public class GameItemDownloadedEvent implements Marker {
    public GameItem item;
    public boolean result;
}
