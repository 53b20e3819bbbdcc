/*
 * Records named events as timestamped strings during one timed run. begin clears the event map and
 * starts the run, addEvent appends only while running, end stops the run and queues a clone in
 * StatisticDataContainer, and cancel stops the run without queuing anything.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;
import android.util.Log;
import android.util.LogPrinter;

import com.yy.mobile.util.LoggingStopWatch;
import com.yy.mobile.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 事件操作统计模型
 */
public abstract class BaseEventStatisticDataModel extends DurationStatisticDataModel {

	public static final long DEFAULT_TIME_OUT_MILLIS = TimeUtils.MINUTES.toMillis(1);

	public abstract Map<String, List<String>> getEventMap();

    /**
     * Static, so all instances share one watch, which each begin() replaces and restarts.
     */
    public  static LoggingStopWatch stopWatch;

	public void addEvent(String event) {
        addEvent(event, null);
    }

	public void begin() {
        stopWatch =  new LoggingStopWatch("VideoTime");
        stopWatch.setPrinter(new LogPrinter(Log.DEBUG, "TimeCount"));
        stopWatch.start();
		// With ignoreEnd true, the one-minute timeout marks the run stopped, so an end() after
		// that sends nothing.
		begin(DEFAULT_TIME_OUT_MILLIS, true);
	}

	public void cancel() {
		onEventEnd();
	}

	public void end() {
		if (!isRunning()) {
			return;
		}
		onEventEnd();
		sendToContainer();
	}

	public String getValue(String tag) {
		// Example: elapsed time 123456 with tag "first" gives "123456_first"; a null or empty tag
		// gives "123456".
		String value = String.valueOf(SystemClock.elapsedRealtime());

		if (tag != null && tag.length() > 0) {
			value = value + "_" + tag;
		}
		return value;
	}

    public void addEvent(String event, String tag) {
        if (getEventMap() == null) {
            return;
        }
        if (!isRunning()) {
            return;
        }

		String value = getValue(tag);

        List<String> list = getEventMap().get(event);
        if (list == null) {
            List<String> l = new ArrayList<String>();
            l.add(value);
            getEventMap().put(event, l);
        } else {
            list.add(value);
        }
    }

	public void begin(long timeoutMillis, boolean ignoreEnd) {
		if (getEventMap() != null) {
			getEventMap().clear();
		}

		onEventBegin(timeoutMillis, ignoreEnd);
	}
}
