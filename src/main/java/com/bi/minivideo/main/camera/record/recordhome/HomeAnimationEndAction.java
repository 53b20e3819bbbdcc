package com.bi.minivideo.main.camera.record.recordhome;

import com.bytedance.bdtracker.Marker;

/**
 * Marker action sent through ke1.a when the home hide animation ends; it has no members.
 */
public class HomeAnimationEndAction implements Marker {
}
