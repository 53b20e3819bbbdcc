package com.bytedance.bdtracker;

/**
 * A tab of a scrollable host (ScrollableHost.attachViews).
 */
public class TabInfo {
}
