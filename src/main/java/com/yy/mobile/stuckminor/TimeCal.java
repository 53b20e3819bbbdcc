/*
 * Measures elapsed wall-clock milliseconds for each string key. startCalTime records a start time
 * in a static map shared by all instances, and endCalTime removes that entry and returns the time
 * since. A repeated start for a running key keeps the first start time, and blank or unknown keys
 * give 0.
 */
package com.yy.mobile.stuckminor;

import java.util.HashMap;

public class TimeCal {
  private static HashMap<String, TimeInfo> mTimeInfoMap = new HashMap<>();

  public long endCalTime(String key) {
    if (key == null || key.trim().length() == 0) return 0;
    TimeInfo timeInfo;
    synchronized (TimeCal.class) {
      timeInfo = mTimeInfoMap.get(key);
      if (timeInfo == null) return 0;
      mTimeInfoMap.remove(key);
    }
    return timeInfo.consumeTime();
  }

  public void startCalTime(String key) {
    if (key == null || key.trim().length() == 0) return;
    TimeInfo fpsInfo;
    synchronized (TimeCal.class) {
      fpsInfo = mTimeInfoMap.get(key);
      if (fpsInfo != null) return;
      fpsInfo = new TimeInfo();
      mTimeInfoMap.put(key, fpsInfo);
    }
    fpsInfo.setStartTime(System.currentTimeMillis());
  }

  private static class TimeInfo {
    private long mStartTime;

    public void setStartTime(long time) {
      mStartTime = time;
    }

    public long consumeTime() {
      return System.currentTimeMillis() - mStartTime;
    }
  }

}
