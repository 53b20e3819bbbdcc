package com.yy.mobile.util;

import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 倒计时器(订阅倒计时)
 * <p>
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p>
 * <p>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.
 */
public abstract class CountDownTimer {
    static final int MSG = 1;
    static final int MSG_FINISH = 2;

    /**
     * 总时间
     */
    long mTotalTime;

    /**
     * 间隔时间
     */
    long mInterval;

    /**
     * 停止的时间点(elapsedRealtime)
     */
    long mFutureStopTimer = 0;

    /**
     * 运行tick
     */
    long mTick = -1;

    InnerHandler mHandler;

    /**
     * 倒计时器构造器
     *
     * @param totalTime    总时间
     * @param countDownInterval 间隔
     */
    public CountDownTimer(long totalTime, long countDownInterval) {
        mTotalTime = totalTime;
        mInterval = countDownInterval;
        mHandler = new InnerHandler(this);
    }

    /**
     * 取消
     */
    public void cancel() {
        // Pending ticks and any queued MSG_FINISH are removed, so onFinish does not fire after
        // cancel.
        mHandler.removeMessages(MSG);
        mHandler.removeMessages(MSG_FINISH);
        mTick = -1;
    }

    /**
     * 返回是否启动
     *
     * @return 是否已启动
     */
    public boolean isStart() {
        return mTick != -1;
    }

    /**
     * Start the countdown.
     */
    public synchronized void start() {
        // A total shorter than one interval finishes at once without any onTick call and leaves
        // mTick unchanged.
        if (mTotalTime < mInterval) {
            onFinish();
            return;
        }
        // Tick numbering restarts at 0 on every start, and isStart() reports true from here until
        // MSG_FINISH or cancel() resets it to -1.
        mTick = 0;
        mFutureStopTimer = mTotalTime + SystemClock.elapsedRealtime();
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    /**
     * Callback fired on regular interval.
     *
     * @param times 返回时回调
     */
    public abstract void onTick(long times);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * 安全式
     */
    private static final class InnerHandler extends SafeDispatchHandler {
        WeakReference<CountDownTimer> weakReference;

        public InnerHandler(CountDownTimer timer) {
            // A weak reference lets the timer be collected while messages are still queued; a
            // collected timer makes queued messages no-ops.
            weakReference = new WeakReference<CountDownTimer>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            // Locks the timer itself, the same monitor as the synchronized start(), so a restart
            // cannot interleave with a tick.
            synchronized (weakReference.get()) {
                switch (msg.what) {
                    case MSG:
                        if (weakReference.get() == null) {
                            return;
                        }
                        final long elapsedRealtimeBegin = SystemClock.elapsedRealtime();
                        // Measured before onTick runs, so time spent in the callback does not
                        // shrink the remaining time used below.
                        long timeRemain = weakReference.get().mFutureStopTimer - elapsedRealtimeBegin;
                        weakReference.get().onTick(weakReference.get().mTick);
                        weakReference.get().mTick++;
                        // Example: total 3000, interval 1000 gives ticks 0, 1, 2 about 1000 ms
                        // apart; then the remainder, just under 1000, schedules MSG_FINISH.
                        if (timeRemain > weakReference.get().mInterval) {
                            sendMessageDelayed(obtainMessage(MSG), weakReference.get().mInterval);
                        } else if (timeRemain <= weakReference.get().mInterval) {
                            sendMessageDelayed(obtainMessage(MSG_FINISH), timeRemain);
                        }
                        break;
                    case MSG_FINISH:
                        if (weakReference.get() == null) {
                            return;
                        }
                        weakReference.get().mTick = -1;
                        weakReference.get().onFinish();
                        break;
                }
            }
        }
    }


}
