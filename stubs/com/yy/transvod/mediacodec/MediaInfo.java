package com.yy.transvod.mediacodec;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the stream info a renderer is told of.
 * It plays nothing.
 */
public class MediaInfo {
}
