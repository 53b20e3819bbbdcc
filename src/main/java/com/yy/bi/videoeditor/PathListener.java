package com.yy.bi.videoeditor;

import androidx.annotation.Nullable;

/**
 * Reports a path change, which may be null, or clearing.
 */
interface PathListener {

    void onPathChanged(@Nullable String path);

    void onPathCleared();
}
