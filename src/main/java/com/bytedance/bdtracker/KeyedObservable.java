/*
 * Abstract RxJava Observable with a key type; its constructor accepts a nullable key but does not
 * store it.
 */
package com.bytedance.bdtracker;

import io.reactivex.annotations.Nullable;

public abstract class KeyedObservable<K, T> extends io.reactivex.Observable<T> {

  protected KeyedObservable(@Nullable K key) {
  }
}
