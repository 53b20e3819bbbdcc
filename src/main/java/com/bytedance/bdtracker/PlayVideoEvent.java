/*
 * Value event carrying one resource id; equals, hashCode and toString all depend on resId alone.
 */
package com.bytedance.bdtracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于通知播放视频的 Event
 */
public final class PlayVideoEvent {

    private long resId;


    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof PlayVideoEvent) {
                PlayVideoEvent it = (PlayVideoEvent) other;

                if (this.resId == it.resId) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        long id = this.resId;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode
        // does; resId 0x100000001 gives 0x100000000, which casts to 0.
        return (int) (id ^ id >>> 32);
    }

    @NotNull
    public String toString() {
        return "PlayVideoEvent(resId=" + this.resId + ")";
    }
}
