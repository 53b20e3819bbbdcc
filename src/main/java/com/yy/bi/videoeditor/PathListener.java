package com.yy.bi.videoeditor;

import androidx.annotation.Nullable;

/**
 * Reports a new input path (which may be null), or asks the preview to pause while inputs are handled.
 */
interface PathListener {

    void onInputChanged(@Nullable String path);

    void onRequestPause();
}
