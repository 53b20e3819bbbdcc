/*
 * Ties the pieces together for the looper of the constructing thread. A LooperLoggerEx printer
 * feeds a LooperMsgMitor registered at construction and, once an ANR listener is set, a
 * LooperANRMonitor. start installs the printer as the looper's message logging, and stop removes
 * it and cancels any pending ANR check.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.content.Context;
import android.os.Looper;

import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;

public final class LooperMonitor implements ILooperMonitor {

  private Looper mLooper;
  private LooperLoggerEx mPrinter;
  private LooperMsgMitor mStatsPA;
  private LooperANRMonitor mANRPA;


  public LooperMonitor() {
    // Looper.myLooper() is null on a thread without a looper, so construct this on a looper
    // thread.
    mLooper = Looper.myLooper();
    mPrinter = new LooperLoggerEx();
    mStatsPA = new LooperMsgMitor();
    mPrinter.registerMsgExcuteListener(mStatsPA);
  }

  @Override
  public void setANRListener(Context context, IANRListener anrListener) {
    // Default timeout of 2000 ms.
    setANRListener(context, anrListener, 2000);
  }

  @Override
  public void setMsgListener(IMsgListener listener) {
    mStatsPA.setMsgListener(listener);
  }

  public void start() {
    mLooper.setMessageLogging(mPrinter);
  }

  public void stop() {
    mLooper.setMessageLogging(null);
    if (mANRPA != null) {
      mANRPA.stop();
    }
  }

  public void setANRListener(Context context, IANRListener anrListener, long timeOutTime) {
    setANRListener(context, anrListener, timeOutTime, null);
  }

  @Override
  public void setANRListener(Context context, IANRListener anrListener, long timeOutTime, Thread targetThread) {
    // A null listener detaches and drops the ANR monitor, so the next non-null listener builds a
    // new one with fresh timeout and thread.
    if (anrListener == null) {
      if (mANRPA != null) {
        mANRPA.setANRListener(anrListener);
        mPrinter.unregisterMsgExcuteListener(mANRPA);
      }
      mANRPA = null;
      return;
    } else {
      // An existing monitor keeps its first timeout and target thread, and only its listener is
      // replaced.
      if (mANRPA == null) {
        mANRPA = new LooperANRMonitor(context, timeOutTime, targetThread);
      }
      mANRPA.setANRListener(anrListener);
      mPrinter.registerMsgExcuteListener(mANRPA);
    }
  }
}
