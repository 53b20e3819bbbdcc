/*
 * Gives per-index access to a codec's input and output buffers. For a MediaCodecWrapper, or a
 * compositor reporting that it wraps one, on a device below API 21, buffers come from arrays
 * fetched once in the constructor; otherwise each index goes to the codec's own getter.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.os.Build;

import java.nio.ByteBuffer;

@TargetApi(16)
public class CodecBufferCompatWrapper {
    final ICodec mCodec;
    /**
     * Both stay null unless the array path was chosen at construction.
     */
    final ByteBuffer[] mOutputBuffers, mInputBuffers;

    public CodecBufferCompatWrapper(ICodec codec) {
        mCodec = codec;
        // Below API 21 a MediaCodec-backed codec only exposes its buffers as arrays, so cache them here
        if (((codec instanceof MediaCodecWrapper) ||
                (codec instanceof MediaCodecWrapperCompositor) && ((MediaCodecWrapperCompositor) codec).isMediaCodecWrapper())
                && Build.VERSION.SDK_INT < 21) {
            mInputBuffers = mCodec.getInputBuffers();
            mOutputBuffers = mCodec.getOutputBuffers();
        } else {
            mOutputBuffers = mInputBuffers = null;
        }
    }

    public ByteBuffer getInputBuffer(int index) {
        // This repeats the constructor's test, so the cached arrays are read only when they were
        // filled.
        if (((mCodec instanceof MediaCodecWrapper) ||
                (mCodec instanceof MediaCodecWrapperCompositor) &&
                        ((MediaCodecWrapperCompositor) mCodec).isMediaCodecWrapper()) &&
                Build.VERSION.SDK_INT < 21) {
            // An index outside the array fetched at construction throws
            // ArrayIndexOutOfBoundsException.
            return mInputBuffers[index];
        }
        return mCodec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(int index) {
        if (((mCodec instanceof MediaCodecWrapper) ||
                (mCodec instanceof MediaCodecWrapperCompositor) &&
                        ((MediaCodecWrapperCompositor) mCodec).isMediaCodecWrapper()) &&
                Build.VERSION.SDK_INT < 21) {
            return mOutputBuffers[index];
        }
        return mCodec.getOutputBuffer(index);
    }
}
