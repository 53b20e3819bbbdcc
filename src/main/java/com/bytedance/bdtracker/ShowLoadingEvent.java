package com.bytedance.bdtracker;

/**
 * Music or material loading has started (show the loading state).
 */
public class ShowLoadingEvent implements Marker {
}
