package com.bytedance.bdtracker;

/**
 * The selected game type changed; the lists refresh their selection.
 */
public class di implements Marker {
}
