package com.bytedance.bdtracker;

/**
 * Music or material loading has ended (hide the loading state).
 */
public class rh implements Marker {
}
