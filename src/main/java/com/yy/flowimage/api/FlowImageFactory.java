/*
 * Serializable factory that builds the music picker source and an optional stat listener from a
 * Context.
 */
package com.yy.flowimage.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public interface FlowImageFactory extends Serializable {
    @NonNull
    IMusicSrc createMusicSrc(Context context);

    @Nullable
    StatListener createStatSrv(Context context);
}
