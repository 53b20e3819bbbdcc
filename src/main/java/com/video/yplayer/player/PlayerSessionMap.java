/*
 * Holds no state; its constructor builds a HashMap and keeps no reference to it.
 */
package com.video.yplayer.player;

import java.util.HashMap;

public class PlayerSessionMap {
    public PlayerSessionMap() {
        new HashMap<>();
    }
}
