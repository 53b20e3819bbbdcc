package com.bi.minivideo.main.camera.record.recordhome;

import com.bytedance.bdtracker.me1;

/**
 * Marker action sent through ke1.a when the home hide animation ends; it has no members.
 */
public class HomeAnimationEndAction implements me1 {
}
