package com.bytedance.bdtracker;

/**
 * The settings menu has something new to show.
 */
public class SettingNewShowEvent implements Marker {
}
