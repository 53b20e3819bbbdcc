/*
 * Measures a rough frame rate for each string key by counting a view's pre-draw callbacks between
 * a start call and an end call. startCalFPS attaches a counting listener to the view's tree
 * observer and stores it in a static map, and endCalFPS detaches it, drops the entry and returns
 * frames divided by elapsed seconds. Calls go start then end for each key, and a second start for
 * a key that is still running is ignored.
 */
package com.yy.mobile.stuckminor;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FPSCal {
  private static HashMap<String, FPSInfo> mFPSInfoMap = new HashMap<>();

  public static int endCalFPS(String key) {
    // -1 means no measurement is running at all, while 0 below means a blank or unknown key.
    if (mFPSInfoMap.size() <= 0) return -1;
    if (key == null || key.trim().length() == 0) return 0;
    synchronized (FPSCal.class) {
      FPSInfo fpsInfo = mFPSInfoMap.get(key);
      if (fpsInfo == null) return 0;
      fpsInfo.removeObserver();
      mFPSInfoMap.remove(key);
      return fpsInfo.fps();
    }
  }

  public static void startCalFPS(String key, View view) {
    if (key == null || key.trim().length() == 0 || view == null) return;
    synchronized (FPSCal.class) {
      if (mFPSInfoMap.get(key) != null) return;
    }
    FPSInfo fpsInfo = new FPSInfo();
    fpsInfo.setView(view);
    synchronized (FPSCal.class) {
      mFPSInfoMap.put(key, fpsInfo);
    }
  }

  private static class FPSInfo {
    private long mStartTime;
    /**
     * The view is held weakly, so once it has been collected, removeObserver does nothing.
     */
    private WeakReference<View> mView;
    private ViewTreeObserver.OnPreDrawListener mLis;
    private long mTotalFrame;

    public void setView(final View view) {
      if (view == null) return;
      mView = new WeakReference<>(view);
      mLis = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Each pre-draw counts as one frame, and returning true lets the draw go ahead.
          mTotalFrame++;
          return true;
        }
      };
      View temp = mView.get();
      if (temp != null) temp.getViewTreeObserver().addOnPreDrawListener(mLis);
      mStartTime = System.currentTimeMillis();
    }

    public int fps() {
      float seconds = (System.currentTimeMillis() - mStartTime) / 1000.0f;
      // The cast truncates, so 120 frames over 2.5 s gives 48.
      int fps = (int) (mTotalFrame / seconds);
      return fps > 0 ? fps : 0;
    }

    public void removeObserver() {
      if (mView == null || mLis == null) return;
      View v = mView.get();
      if (v == null) return;
      v.getViewTreeObserver().removeOnPreDrawListener(mLis);
    }
  }
}
