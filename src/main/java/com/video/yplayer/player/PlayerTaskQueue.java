/*
 * Can only be built from inside the class; its private constructor creates a HashMap and a
 * ConcurrentLinkedQueue and stores neither.
 */
package com.video.yplayer.player;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PlayerTaskQueue {

    private PlayerTaskQueue() {
        new HashMap<>();
        new ConcurrentLinkedQueue<>();
    }
}
