/*
 * Opens a decoder for a mime type as a new MediaCodecWrapper on each call.
 */
package com.zalsaza.svplayer;

import java.io.IOException;

/**
 * Makes the player's decoders: the platform decoder for a mime type, wrapped as an ICodec.
 */
public final class DecoderFactory {

    /**
     * Never instantiated; only the static method is used.
     */
    private DecoderFactory() {
    }

    /**
     * Throws IOException when the platform has no decoder for the mime type. The platform picks
     * the decoder for either codec type; MediaCodecWrapper opens it by mime type.
     */
    public static ICodec createDecoderByType(String mime, MediaDecoder.CodecType type) throws IOException {
        return new MediaCodecWrapper(mime);
    }
}
