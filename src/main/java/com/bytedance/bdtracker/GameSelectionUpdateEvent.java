package com.bytedance.bdtracker;

/**
 * The selected game type changed; the lists refresh their selection.
 */
public class GameSelectionUpdateEvent implements Marker {
}
