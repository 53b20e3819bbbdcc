/*
 * Tracks one timed run per model instance on the elapsed-realtime clock, with an optional timeout
 * posted to the shared ScheduledTask. onEventBegin resets any earlier run, which also cancels its
 * timeout, and records the start. onEventEnd returns the elapsed time and resets. onTimeout fires
 * after the timeout and, when ignoreEnd was requested, marks the run stopped so a later end has
 * nothing to measure.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

/**
 * 持续性统计模型，即需要记录起始和结束时间的统计模型
 */
public abstract class DurationStatisticDataModel extends StatisticDataModelBase {

	private boolean isRunning;
	private boolean ignoreEnd;
	private long beginTime;
	private long timeoutMillis;

    private final ScheduledTask mTimeoutCheckTask = ScheduledTask.getInstance();
	private Runnable mTimeoutCommand = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};

	private long getTime() {
		return SystemClock.elapsedRealtime();
	}

	public long getTimeSinceBegin() {
		// Example: begun at 10000 and read at 12500 gives 2500; once stopped it returns 0.
		return isRunning ? getTime() - beginTime : 0;
	}

	public boolean isRunning() {
		return isRunning;
	}

	protected final long onEventBegin() {
		return onEventBegin(0, false);
	}

	protected final long onEventBegin(long timeoutMills, boolean ignoreEnd) {
		reset();

		beginTime = getTime();
		isRunning = true;

		// A timeout of 0 or less schedules nothing, so the run lasts until it is ended explicitly.
		if (timeoutMills > 0) {
			this.timeoutMillis = timeoutMills;
			this.ignoreEnd = ignoreEnd;
            mTimeoutCheckTask.scheduledDelayed(mTimeoutCommand, timeoutMills);
		}

		return beginTime;
	}

	protected final long onEventEnd(long timeNow) {
		if (!MLog.isLogLevelAboveDebug()) {
			MLog.debug("DurationStatisticDataModel",
					"%s --> isRunning=%b, start:%d, timeNow:%d",
					getActionName(), isRunning, beginTime, getTime());
		}

		long timeRange = 0;
		if (isRunning) {
			if (isRunning) {
				// Measures from the caller-supplied timestamp, not from beginTime: timeNow 9000
				// read at 10000 gives 1000.
				timeRange = getTime() - timeNow;
			}
			reset();
		}
		return timeRange;
	}

	protected final long onEventEnd() {
		if (!MLog.isLogLevelAboveDebug()) {
			MLog.debug("DurationStatisticDataModel",
					"%s --> isRunning=%b, start:%d, timeNow:%d",
					getActionName(), isRunning, beginTime, getTime());
		}
		long timeRange = 0;
		if (isRunning) {
			timeRange = getTimeSinceBegin();
			reset();
		}
		return timeRange;
	}

	protected final void removeTimeout() {
        mTimeoutCheckTask.removeCallbacks(mTimeoutCommand);
	}

	protected long onTimeout() {
		if (isRunning) {
			// Without ignoreEnd the run keeps going and can still be ended normally.
			if (ignoreEnd) {
				isRunning = false;
			}
			return timeoutMillis;
		}
		return 0;
	}

	@Override
	protected void reset() {
        super.reset();
        removeTimeout();
        isRunning = false;
        ignoreEnd = false;
        beginTime = 0;
        timeoutMillis = 0;
    }

    @Override
    protected void sendToContainer() {
        super.sendToContainer();
    }

    @Override
    protected abstract String getActionName();
}
