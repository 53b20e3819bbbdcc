/*
 * Holds a process-wide on/off flag in an AtomicInteger, where 1 means enabled and 2 means
 * disabled. switchStatus ignores any other value and acts only when the value really changes.
 * Turning on calls m.b(). Turning off calls methods on three objects obtained from m, each in its
 * own try block so one failure does not stop the rest.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkSwitch {
  /**
   * Starts at 1, so isEnabled is true until switchStatus(2) is called.
   */
  private static AtomicInteger status = new AtomicInteger(1);

  public static boolean isEnabled() {
    return (status.get() == 1);
  }

  protected static void switchStatus(int st) {
    if (st != 1 && st != 2) {
      return;
    }

    boolean needChanged = false;
    try {
      needChanged = (status.get() != st);
      if (needChanged) {
        status.set(st);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    if (needChanged) {
      // isEnabled reads the value just set, so the log shows the new state.
      Log.e("SdkSwitch", "switch status changed: " + isEnabled());
      if (isEnabled()) {
        com.bytedance.sdk.openadsdk.core.m.b();
      } else {
        try {
          // Each getter result is null-checked, so a missing instance is skipped without affecting
          // the others.
          if (com.bytedance.sdk.openadsdk.core.m.c() != null) {
            com.bytedance.sdk.openadsdk.core.m.c().b();
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }

        try {
          if (com.bytedance.sdk.openadsdk.core.m.e() != null) {
            com.bytedance.sdk.openadsdk.core.m.e().a();
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }

        try {
          if (com.bytedance.sdk.openadsdk.core.m.h() != null) {
            com.bytedance.sdk.openadsdk.core.m.h().b();
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  }

}
