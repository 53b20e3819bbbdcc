package com.bytedance.bdtracker;

/**
 * The game script paused the recording.
 */
public class ScriptPauseRecordEvent implements Marker {
}
