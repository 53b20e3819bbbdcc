/*
 * Holds a clip's two timings as public fields, with no checks on their values.
 */
package com.zalsaza.api.common;

/**
 * One clip of a composed video: its length and the length of the transition that leads into it
 * from the clip before, both in seconds.
 */
public class VideoClip {
    public float duration;
    public float transitionDuration;
}
