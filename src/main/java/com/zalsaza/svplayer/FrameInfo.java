package com.zalsaza.svplayer;

/**
 * A decoded frame handed between a video decoder and its renderer (IVideoDecoder); the decoders
 * of this player keep its details to themselves.
 */
public class FrameInfo {
}
