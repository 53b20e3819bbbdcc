/*
 * Holds one slow looper message's timings and the pieces parsed from its dispatch log line. The
 * getters return "" for unset strings, but toString prints the raw fields, so "null" can appear
 * there.
 */
package com.yy.mobile.stuckminor.base;

public class MsgInfo {
    /**
     * Real elapsed milliseconds, while the next field holds thread CPU milliseconds, both as
     * measured by LooperLoggerEx.
     */
    private long mConsumeRealTime;
    private long mConsumeCPUTime;
    private String mMsgID;
    private String mCallback;
    private String mTarget;

    public long getConsumeRealTime() {
        return mConsumeRealTime;
    }

    public void setConsumeRealTime(long consumeRealTime) {
        mConsumeRealTime = consumeRealTime;
    }

    public long getConsumeCPUTime() {
        return mConsumeCPUTime;
    }

    public void setConsumeCPUTime(long consumeCPUTime) {
        mConsumeCPUTime = consumeCPUTime;
    }

    public String getMsgID() {
        return mMsgID == null ? "" : mMsgID;
    }

    public void setMsgID(String msgID) {
        mMsgID = msgID;
    }

    public String getCallback() {
        return mCallback == null ? "" : mCallback;
    }

    public void setCallback(String callback) {
        mCallback = callback;
    }

    public String getTarget() {
        return mTarget == null ? "" : mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    @Override
    public String toString() {
        return "MsgID=" + mMsgID + ",Target=" + mTarget + ",Callback=" + mCallback + ",ConsumeRealTime=" + mConsumeRealTime + ",ConsumeCPUTime=" + mConsumeCPUTime;
    }
}
