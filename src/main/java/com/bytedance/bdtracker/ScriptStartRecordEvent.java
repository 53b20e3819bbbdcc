package com.bytedance.bdtracker;

/**
 * The game script started the recording.
 */
public class ScriptStartRecordEvent implements Marker {
}
