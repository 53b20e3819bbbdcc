/*
 * Copies byte ranges between a file channel and an okio Buffer at explicit file positions. Each
 * method loops because one channel transfer may move fewer bytes than asked, and it advances the
 * offset and shrinks the count by what moved.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.nio.channels.FileChannel;

final class FileChannelBridge {
    private final FileChannel channel;

    FileChannelBridge(final FileChannel channel) {
        this.channel = channel;
    }


    public void copyToSink(long bytesOffset, final okio.Buffer sink, long byteCount) throws IOException {
        // A negative count throws, and a count of zero returns without touching the channel.
        if (byteCount < 0) throw new IndexOutOfBoundsException();
        while (byteCount > 0) {
            final long copied = channel.transferTo(bytesOffset, byteCount, sink);
            bytesOffset += copied;
            byteCount -= copied;

        }
    }

    public void copyFromSource(long bytesOffset, final okio.Buffer source, long byteCount) throws IOException {
        // The count may not exceed what the buffer holds. For example, asking for 10 bytes from a
        // 6-byte buffer throws before any transfer.
        if (byteCount < 0 || byteCount > source.size()) throw new IndexOutOfBoundsException();
        while (byteCount > 0) {
            final long copied = channel.transferFrom(source, bytesOffset, byteCount);
            bytesOffset += copied;
            byteCount -= copied;
        }
    }
}
