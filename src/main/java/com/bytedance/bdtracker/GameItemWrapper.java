/*
 * Marker implementation that carries one public, mutable GameItem reference and has no behavior.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

public class GameItemWrapper implements Marker {
    public GameItem gameItem;
}
