/*
 * Detects soft keyboard visibility for an Activity by comparing the visible window frame with the
 * screen height on each global layout. onKeyboardVisibilityChanged is called only when the shown
 * or hidden state flips. The Activity is held through a SoftReference; once it is cleared, layouts
 * are ignored.
 */
package com.dralavo.commonutil.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import java.lang.ref.SoftReference;

/**
 * 带Activity页面的键盘展示监听者
 */
public abstract class SoftKeyboardListener implements ViewTreeObserver
    .OnGlobalLayoutListener {
  private int screenHeight = 0;
  private boolean keyboardShown = false;
  private SoftReference<Activity> activityRef;

  public SoftKeyboardListener(Activity activity) {
    screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    activityRef = new SoftReference<Activity>(activity);
  }

  @Override public void onGlobalLayout() {
    Activity act = activityRef.get();
    if (act == null) {
      return;
    }
    Rect r = new Rect();
    act.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    int keyboardHeight = screenHeight - (r.bottom - r.top);
    // Example: screen 1920, visible height 1000, gap 920 > 640, so the keyboard counts as shown.
    boolean isShow = keyboardHeight > screenHeight / 3;

    if (keyboardShown != isShow) {
      keyboardShown = isShow;
      onKeyboardVisibilityChanged(keyboardShown);
    }
  }

  public abstract void onKeyboardVisibilityChanged(boolean keyboardShown);
}
