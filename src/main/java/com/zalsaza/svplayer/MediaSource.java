/*
 * Supplies one video and one audio extractor; either call may throw IOException.
 */
package com.zalsaza.svplayer;

import java.io.IOException;

public interface MediaSource {
    MediaExtractor getVideoExtractor() throws IOException;

    MediaExtractor getAudioExtractor() throws IOException;

}
