/*
 * Printer installed as a looper's message logging. The looper prints a line starting with ">"
 * before dispatching each message and "<" after it, and this class turns each pair into start and
 * end events carrying real and thread CPU timings. Listeners sit in a Vector and are called in
 * registration order.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.os.SystemClock;
import android.util.Printer;

import java.util.Vector;

class LooperLoggerEx implements Printer {
  private static final String START_TAG = ">";
  private static final String FINISH_TAG = "<";
  /**
   * Left at 0 unless setInterval is called, and then every finish over 0 ms reaches all listeners.
   */
  private long mInterval;
  private String mStartLog = null;
  private long mStartRtime = -1;
  private long mStartCtime = -1;
  private boolean mHasStartLog = false;
  private Vector<MsgExcuteListener> mMsgExcuteListeners = new Vector<MsgExcuteListener>();

  @Override
  public void println(String x) {
    if (x.startsWith(START_TAG)) {
      mStartRtime = SystemClock.elapsedRealtime();
      mStartCtime = SystemClock.currentThreadTimeMillis();
      // Ends are reported only after a start has been seen, so a "<" line arriving right after
      // installation is ignored.
      mHasStartLog = true;
      mStartLog = x;
      for (MsgExcuteListener lis : mMsgExcuteListeners) {
        lis.start(mStartLog, mStartRtime, mStartCtime);
      }
    } else if (mHasStartLog && x.startsWith(FINISH_TAG)) {
      mHasStartLog = false;
      // A start at 1000 ms and a finish at 1080 ms give 80.
      long rconsume = SystemClock.elapsedRealtime() - mStartRtime;
      long cconsume = SystemClock.currentThreadTimeMillis() - mStartCtime;
      for (MsgExcuteListener lis : mMsgExcuteListeners) {
        // Finishes no longer than the interval reach only the ANR monitor, which must hear every
        // finish so that its timer does not stay armed while the looper idles.
        if (rconsume > mInterval || lis instanceof LooperANRMonitor) {
          lis.end(mStartLog, mStartRtime, mStartCtime, rconsume, cconsume);
        }
      }
    }
  }

  public void registerMsgExcuteListener(MsgExcuteListener lis) {
    mMsgExcuteListeners.add(lis);
  }

  public void setInterval(long interval) {
    mInterval = interval;
  }

  public void unregisterMsgExcuteListener(MsgExcuteListener lis) {
    mMsgExcuteListeners.remove(lis);
  }


}
