/*
 * Returns the reference unchanged, or throws NullPointerException whose message is
 * String.valueOf(errorMessage).
 */
package com.bytedance.bdtracker;

import androidx.annotation.Nullable;

final class Preconditions {
  static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}
