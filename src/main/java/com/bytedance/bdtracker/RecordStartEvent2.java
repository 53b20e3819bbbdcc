package com.bytedance.bdtracker;

/**
 * Has no members; only the Marker type is used.
 */
public class RecordStartEvent2 implements Marker {
}
