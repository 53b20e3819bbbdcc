package com.bi.minivideo.main.camera.record.recordhome;

import com.bytedance.bdtracker.Marker;

/**
 * Marker action sent through Sly.Companion when the home hide animation ends; it has no members.
 */
public class HomeAnimationEndAction implements Marker {
}
