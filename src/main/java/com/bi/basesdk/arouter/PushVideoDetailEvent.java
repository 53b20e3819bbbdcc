/*
 * Bus event that carries the resource id of a pushed video. It implements the bdtracker Marker
 * type. Two events are equal exactly when their pushResId values match, and hashCode follows the
 * same rule, so they behave as value objects in sets and maps.
 */
package com.bi.basesdk.arouter;

import com.bytedance.bdtracker.Marker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushVideoDetailEvent implements Marker {

  private long pushResId;

  public PushVideoDetailEvent(long pushResId) {
    this.pushResId = pushResId;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    if (other instanceof PushVideoDetailEvent) {
      PushVideoDetailEvent that = (PushVideoDetailEvent) other;
      if (pushResId == that.pushResId) {
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits the way Long.hashCode does. For 0x100000001, 1 XOR 1 clears
    // the low word, so the result is 0.
    return ((int) (pushResId ^ (pushResId >>> 32)));
  }

  @Override
  @NotNull
  public String toString() {
    return "PushVideoDetailEvent(pushResId=" + this.pushResId + ")";
  }


}
