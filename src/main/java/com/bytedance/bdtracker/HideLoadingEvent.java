package com.bytedance.bdtracker;

/**
 * Music or material loading has ended (hide the loading state).
 */
public class HideLoadingEvent implements Marker {
}
