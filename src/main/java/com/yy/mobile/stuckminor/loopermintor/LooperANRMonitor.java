/*
 * Watchdog driven by message start and end events. Each start re-arms a delayed task on a
 * dedicated max-priority HandlerThread, and each end or stop cancels it. If the task fires first,
 * it collects stack traces of the target thread, or of every thread when none was given, prefixes
 * free memory in MB and posts the text to the listener. The volatile finished flag is the state
 * shared between the watchdog thread and the monitored thread.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.yy.mobile.stuckminor.base.IANRListener;

import java.util.Iterator;
import java.util.Map;

class LooperANRMonitor implements MsgExcuteListener {
  private final Thread mMainThread;
  private final Thread mThread;
  private HandlerThread mAnrHandlerThread;
  private Handler mAnrHandler;
  private Runnable mAnrRunnable = new Runnable() {
    @Override
    public void run() {
      generateStackTraces();
    }
  };
  private IANRListener mANRLis;
  private Context mContext;
  private volatile boolean mMsgFinished = false;
  /**
   * Bound to the constructing thread's looper, so the listener runs on that thread, which must
   * have a looper.
   */
  private Handler mHandler = new Handler();
  private long mTimeOutTime;

  public LooperANRMonitor(Context context, long timeOut, Thread thread) {
    mContext = context;
    mTimeOutTime = timeOut;
    mThread = thread;
    mMainThread = Looper.getMainLooper().getThread();
    mAnrHandlerThread = new HandlerThread("ANR HANDLER THREAD", Thread.MAX_PRIORITY);
    mAnrHandlerThread.start();
    mAnrHandler = new Handler(mAnrHandlerThread.getLooper());
  }

  @Override
  public void start(String msg, long rtime, long ctime) {
    mMsgFinished = false;
    // Removing before posting keeps at most one pending check per message.
    mAnrHandler.removeCallbacks(mAnrRunnable);
    mAnrHandler.postDelayed(mAnrRunnable, mTimeOutTime);
  }

  @Override
  public void end(String msg, long rtime, long ctime, long rconsume, long cconsume) {
    mMsgFinished = true;
    mAnrHandler.removeCallbacks(mAnrRunnable);
  }

  public void setANRListener(IANRListener listener) {
    mANRLis = listener;
  }

  private boolean dumpStackTraces(Thread thread, StackTraceElement[] stackTraces, StringBuilder buffer) {
    buffer.append(thread.getName() + " " + thread.getPriority() + " " + thread.getState() + "\n");
    int index = 0;
    for (StackTraceElement stackTraceElement : stackTraces) {
      String stack = stackTraceElement.toString();
      if (thread == mMainThread) {
        // A main thread whose top frame is nativePollOnce is idle, waiting for messages, so the
        // whole dump is abandoned and nothing is reported.
        if (index == 0 && "android.os.MessageQueue.nativePollOnce(Native Method)".equals(stack)) {
          return false;
        }
      }
      buffer.append("  at " + stack + "\n");
      index++;
    }
    buffer.append("\n");
    return true;
  }

  private void generateStackTraces() {
    final StringBuilder buffer = new StringBuilder();
    if (mThread != null) {
      StackTraceElement[] stackTraces = mThread.getStackTrace();
      if (!dumpStackTraces(mThread, stackTraces, buffer)) {
        return;
      }
    } else {
      // With no target thread, any idle main thread met during iteration cancels the report for
      // all threads.
      Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = Thread.getAllStackTraces().entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Thread, StackTraceElement[]> elem = iterator.next();
        if (!dumpStackTraces(elem.getKey(), elem.getValue(), buffer)) {
          return;
        }
      }
    }
    // Checked again because the message may have ended while the traces were being collected.
    if (!mMsgFinished) {
      buffer.insert(0, "FreeMem:" + getFreeMemory() + "\n");
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if (mANRLis != null && buffer.length() > 0) {
            mANRLis.anrStack(buffer.toString());
          }
        }
      });
    }
  }

  void stop() {
    mMsgFinished = true;
    mAnrHandler.removeCallbacks(mAnrRunnable);
  }

  private long getFreeMemory() {
    if (mContext == null) return 0;
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
    // availMem is in bytes, so 536870912 gives 512 MB.
    return mi.availMem / 1048576L;
  }
}
