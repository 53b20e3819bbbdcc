/*
 * Implements Callback2 with nothing beyond a public no-argument constructor.
 */
package com.bytedance.bdtracker;

public final class NoopLifecycleListener implements Callback2 {
  public NoopLifecycleListener() {
  }
}
