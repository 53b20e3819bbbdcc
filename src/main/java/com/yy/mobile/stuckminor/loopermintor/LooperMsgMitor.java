/*
 * Turns finished-message events into reports. Messages over 50 ms of real time are parsed from
 * their dispatch log line into a MsgInfo, optionally appended to a file, and passed to the
 * listener, while faster ones report only their duration. Start events are ignored.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.util.Log;

import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.base.MsgInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

class LooperMsgMitor implements MsgExcuteListener {
  private IMsgListener mMsgLis;
  private String mLogFilePath;
  private BufferedOutputStream mBos;

  private static String getCallBack(String logInfo) {
    // Any line containing "null" gives "", and otherwise the text after the last "}" is returned,
    // so "> Handler (a.B) {1f} c.D@2: 0" gives " c.D@2: 0".
    if (logInfo.contains("null")) return "";
    if (logInfo.contains("}")) {
      int end = logInfo.lastIndexOf("}");
      if (end != -1 && end + 1 < logInfo.length()) {
        return logInfo.substring(end + 1, logInfo.length());
      }
    }
    return "";
  }

  private static String getMsgID(String logInfo) {
    int start = logInfo.indexOf(":");
    if (start != -1 && start + 2 < logInfo.length()) {
      // Skips the character after the first colon, so "…c.D@2: 0" gives "0", and a colon in the
      // last two characters gives "".
      return logInfo.substring(start + 2, logInfo.length());
    }
    return "";
  }

  private static MsgInfo getMsgInfo(String logInfo, long rconsume, long cconsume) {
    if (logInfo == null) return null;
    MsgInfo msgInfo = new MsgInfo();
    try {
      msgInfo.setMsgID(getMsgID(logInfo));
      msgInfo.setTarget(getTarget(logInfo));
      msgInfo.setCallback(getCallBack(logInfo));
    } catch (Exception ex) {
      Log.e("", "printStackTrace", ex);
      // A parse failure yields null, and end then skips the report entirely.
      return null;
    }
    msgInfo.setConsumeRealTime(rconsume);
    msgInfo.setConsumeCPUTime(cconsume);
    return msgInfo;
  }

  private static String getTarget(String logInfo) {
    // Parentheses win, and braces are used only when no parenthesis pair exists. The first
    // occurrences are taken and contents must be non-empty, so "(a.B) {1f}" gives "a.B".
    if (logInfo.contains("(") && logInfo.contains(")")) {
      int start = logInfo.indexOf("(");
      int end = logInfo.indexOf(")");
      if (start != -1 && end != -1 && start + 1 < logInfo.length() && end > start + 1) {
        return logInfo.substring(start + 1, end);
      }
    } else if (logInfo.contains("{") && logInfo.contains("}")) {
      int start = logInfo.indexOf("{");
      int end = logInfo.indexOf("}");
      if (start != -1 && end != -1 && start + 1 < logInfo.length() && end > start + 1) {
        return logInfo.substring(start + 1, end);
      }
    }
    return "";
  }

  @Override
  public void start(String msg, long rtime, long ctime) {
  }

  @Override
  public void end(String msg, long rtime, long ctime, long rconsume, long cconsume) {
    if (mMsgLis == null) {
      return;
    }
    // Threshold in milliseconds of real time.
    if (rconsume > 50) {
      MsgInfo msgInfo = getMsgInfo(msg, rconsume, cconsume);
      if (msgInfo != null) {
        // The file write needs enableDumpToFile first, and the listener is called even if the
        // write fails.
        if (mLogFilePath != null) {
          try {
            // Writes are buffered and flushed after each record.
            mBos.write((msgInfo.toString() + "\n").getBytes());
            mBos.flush();
          } catch (Exception e) {
            Log.e("LooperMsgMitor", "Empty Catch on end", e);

          }
        }
        mMsgLis.onMsgFinished(msgInfo);
      }
    } else {
      mMsgLis.onMsgFinished(rconsume);
    }
  }

  public void setMsgListener(IMsgListener lis) {
    mMsgLis = lis;
  }

  public void enableDumpToFile(String filePath) {
    if (filePath == null || filePath.trim().length() == 0) {
      return;
    }
    // The path is updated on every call, but the stream is opened only the first time, and
    // FileOutputStream truncates an existing file.
    mLogFilePath = filePath;
    if (mBos == null) {
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(filePath);
        mBos = new BufferedOutputStream(fos);
      } catch (Exception e) {
        if (fos != null) {
          try {
            fos.close();
          } catch (Exception closeError) {
            Log.e("LooperMsgMitor", "Empty Catch on enableDumpToFile", e);

          }
        }
      }
    }

  }
}
