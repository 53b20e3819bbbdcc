package com.bytedance.bdtracker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Maintains a reference count for the number of objects currently looking at a resource.
 */
public abstract class RefCountedResource implements SentinelInterface {

  private final AtomicInteger refCount = new AtomicInteger();

  {
    // Starts at one, the reference held by the creator.
    refCount.set(1);
  }

  protected abstract void onRelease();

  /**
   * Decreases the number of references to the resource. If it reaches zero, triggers the
   * {@link #onRelease()} method.
   */
  public final void release() {
    // Only the release that reaches zero runs onRelease; any count below zero fails the check.
    final int count = refCount.decrementAndGet();
    if (count == 0) {
      onRelease();
    } else {
      RefCountChecks.checkGreaterThan(count, 0);
    }
  }

  public void reset() {
    // Valid only after full release; it restores the creator's single reference.
    RefCountChecks.checkEquals(0, refCount.get());
    refCount.set(1);
  }
}
