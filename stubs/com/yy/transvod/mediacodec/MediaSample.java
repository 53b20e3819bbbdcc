package com.yy.transvod.mediacodec;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: one decoded sample for a renderer.
 * It plays nothing.
 */
public class MediaSample {
}
