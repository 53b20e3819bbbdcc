/*
 * Per-message callbacks, and end's last two arguments receive real and CPU durations from
 * LooperLoggerEx.
 */
package com.yy.mobile.stuckminor.loopermintor;

interface MsgExcuteListener {
  void start(String msg, long rStartTime, long cStartTime);

  void end(String msg, long rStartTime, long cStartTime, long rEndTime, long cEndTime);
}
