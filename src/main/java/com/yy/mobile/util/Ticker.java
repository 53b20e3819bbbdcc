/*
 * Records how long named tasks take, measured from the moment the Ticker is constructed, and logs
 * misordered calls instead of throwing. start stores the current wall-clock time in a Pair, stop
 * overwrites that Pair with the task's duration and its offset from the ticker start, and
 * prettyPrint renders both columns plus the error log. The task map and the error list are
 * synchronized wrappers. After reset zeroes the start time, start, stop and prettyPrint return at
 * once.
 */
package com.yy.mobile.util;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类似秒表功能的一个小类,用来记录某个流程的耗时(可以按照任务闭环),
 * 为了使用尽量简单,没有使用接口回调,只是单纯记录时间出来,需要自己解析
 */
public class Ticker {
    /**
     * One year in milliseconds. A Pair.first above this is the epoch start time of a running task,
     * and one at or below it is a finished duration, so the two only stay apart while a duration
     * is under a year.
     */
    private final static long THRESHOLD = 365 * 24 * 3600 * 1000L;

    private final String id;

    /**
     * 流程开始的时间戳
     */
    private long tickerStartMillis;

    /**
     * key = taskName, second = task stop time, first = time spent
     */
    private final Map<String, Pair> taskMap = Collections.synchronizedMap(new LinkedHashMap<String, Pair>());

    /**
     * 错误的任务调用序列
     */
    private final List<String> errorCallSequence = Collections.synchronizedList(new ArrayList<String>());


    public Ticker() {
        this("");
    }

    public Ticker(String id) {
        this.id = id;
        tickerStartMillis = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    /**
     * A zero start time marks a ticker that has been reset, and nothing in this class sets it
     * again.
     */
    private boolean checkState() {
        return tickerStartMillis > 0;
    }

    public String prettyPrint() {
        if (!checkState()) return "";

        StringBuilder sb = new StringBuilder();
        sb.append("Ticker[").append(getId()).append("] :\n");
        sb.append("Exec ms | Elapse ms | Task name\n");

        // A loop over a synchronizedMap view must hold the map's own lock, or a concurrent start
        // could throw ConcurrentModificationException partway through.
        synchronized (taskMap) {
            for (Map.Entry<String, Pair> entry : taskMap.entrySet()) {
                String taskName = entry.getKey();
                Pair pair = entry.getValue();
                // For a running task both columns are computed from the current time, so repeated
                // calls print growing values.
                if (pair.first > THRESHOLD) {
                    // is running
                    long timeSpan = System.currentTimeMillis() - pair.first;
                    long elapse = System.currentTimeMillis() - tickerStartMillis;
                    sb.append(String.format(Locale.getDefault(), "%7d", timeSpan)) // 7位足够了
                            .append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", elapse))
                            .append(" | ")
                            .append(taskName)
                            .append(" (Running)")
                            .append("\n");
                } else {
                    // Example: for a ticker created at T, a task started at T+200 and stopped at
                    // T+500 prints 300 in the first column and 500 in the second.
                    sb.append(String.format(Locale.getDefault(), "%7d", pair.first)) // 7位足够了
                            .append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", pair.second))
                            .append(" | ")
                            .append(taskName)
                            .append("\n");
                }
            }
        }

        // The error list is locked for the same reason as the task map while its iterator runs.
        synchronized (errorCallSequence) {
            if (errorCallSequence.size() != 0) {
                sb.append("Error task Calls:\n");
                for (String call : errorCallSequence) {
                    sb.append(call)
                            .append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 重置 Ticker
     */
    public void reset() {
        taskMap.clear();
        errorCallSequence.clear();
        // Only the start time gates the other methods, so a reset ticker ignores later start and
        // stop calls rather than restarting.
        tickerStartMillis = 0;
    }

    /**
     * start {@code taskName}
     */
    public void start(String taskName) {
        start(taskName, true);
    }

    /**
     * @param taskName 需要开始的任务名称
     * @param useLog   是否记录此操作
     */
    public void start(String taskName, boolean useLog) {
        // A repeated start for a name that is already present, whether running or finished, is
        // only recorded as an error, and the first start time is kept.
        if (!checkState()) return;
        Pair task = taskMap.get(taskName);
        if (task == null) {
            task = new Pair(System.currentTimeMillis(), 0);
            taskMap.put(taskName, task);
            if (useLog) {
                MLog.info("Stub", taskName + " start");
            }
        } else {
            errorCallSequence.add(taskName + " has started, call start again");
        }
    }

    /**
     * stop {@code taskName}
     */
    public void stop(String taskName) {
        stop(taskName, true);
    }

    /**
     * @param taskName 需要结束的任务名称
     * @param useLog   是否记录此操作
     */
    public void stop(String taskName, boolean useLog) {
        if (!checkState()) return;
        long timestamp = System.currentTimeMillis();
        Pair task = taskMap.get(taskName);
        if (task == null) {
            errorCallSequence.add("[" + taskName + "] never started, but call stop");
        } else {
            // The Pair is converted in place: first becomes the elapsed time and second the offset
            // from ticker creation. A second stop then sees a small first value and is logged as
            // an error.
            if (task.first > THRESHOLD) { // 一年,只要在一年内存操作就行
                task.first = timestamp - task.first;
                task.second = timestamp - tickerStartMillis;
                if (useLog) {
                    MLog.info("Stub", taskName + " end timecost=" + task.first);
                }
            } else {
                errorCallSequence.add("[" + taskName + "] has stopped, call stop again");
            }
        }
    }

    @Override
    public String toString() {
        if (!checkState()) return "Ticker(id=" + id + ")";
        return prettyPrint();
    }

    /**
     * Holds a running task's start time in first until stop replaces both fields with durations.
     */
    private static class Pair {
        /**
         * 用来保存耗时
         */
        long first;
        /**
         * 用来保存结束时候的流程时间戳
         */
        long second;

        Pair(long start, long end) {
            first = start;
            second = end;
        }
    }
}
