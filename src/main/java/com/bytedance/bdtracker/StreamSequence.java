/*
 * Adapts a Java Stream to a Kotlin Sequence; because a stream can be used once, iterator()
 * succeeds only once.
 */
package com.bytedance.bdtracker;

import java.util.Iterator;
import java.util.stream.Stream;

import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;

public final class StreamSequence implements Sequence {
   Stream stream;

   @Override
   @NotNull
   public Iterator iterator() {
      return this.stream.iterator();
   }
}
