/*
 * Generic callback that passes one result value to onResult.
 */
package com.bi.minivideo.main.expression;

public interface ValueCallback2<T> {
  void onResult(T value);
}
