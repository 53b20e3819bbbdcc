/*
 * Collects per-task timings under an id and renders them as a fixed-width text report. Tasks are
 * listed in insertion order, followed by any recorded error stack texts. Both collections are
 * synchronized wrappers, and buildReport locks each one while iterating it. The start time is
 * taken at construction, so the ticker counts as started from then on.
 */
package com.bi.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 简单计时统计工具
 */
public class Ticker2 {

    /**
     * execMs holds either a finished duration or, while the task runs, its start timestamp;
     * buildReport tells the two apart by size.
     */
    private static class TaskStat {
        long execMs;
        long elapseMs;
    }


    private final Map<String, TaskStat> tasks = Collections.synchronizedMap(new LinkedHashMap<String, TaskStat>());
    private final List<String> pendingErrors = Collections.synchronizedList(new ArrayList<String>());

    private final String tickerId;
    private long startTime;

    /**
     * A zero or negative start time means not started; both constructors set the current time.
     */
    private boolean isStarted() {
        return startTime > 0;
    }

    public Ticker2() {
        this("");
    }

    public Ticker2(String id) {
        tickerId = id;
        startTime = System.currentTimeMillis();
    }

    public String getTickerId() {
        return tickerId;
    }

    public String buildReport() {
        if (!isStarted()) {
            return "";
        }

        StringBuilder buff = new StringBuilder();
        buff.append("Ticker[").append(getTickerId()).append("] :\n");
        buff.append("Exec ms | Elapse ms | Task name\n");
        // Iterating a synchronizedMap's entry set needs a manual lock on the map itself, as the
        // Collections contract requires.
        synchronized (tasks) {
            for (Map.Entry<String, TaskStat> taskStatEntry : tasks.entrySet()) {
                final String taskName = taskStatEntry.getKey();
                final TaskStat taskStat = taskStatEntry.getValue();
                // execMs 大于一年的毫秒数时，它是开始时间戳，说明任务尚未完成
                if (taskStat.execMs > (365 * 24 * 3600 * 1000L)) {
                    long execMs = System.currentTimeMillis() - taskStat.execMs;
                    // For a running task, the elapsed column is measured from ticker start up to
                    // now.
                    long elapseMs = System.currentTimeMillis() - startTime;
                    buff.append(String.format(Locale.getDefault(), "%7d", execMs)).append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", elapseMs)).append(" | ")
                            .append(taskName).append(" (Running)").append("\n");

                } else {
                    buff.append(String.format(Locale.getDefault(), "%7d", taskStat.execMs)).append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", taskStat.elapseMs)).append(" | ")
                            .append(taskName).append("\n");
                }
            }
        }

        synchronized (pendingErrors) {
            if (pendingErrors.size() != 0) {
                buff.append("Error task Calls:\n");
                for (String stack : pendingErrors) {
                    buff.append(stack).append("\n");
                }
            }
        }
        return buff.toString();
    }

    @Override
    public String toString() {
        if (!isStarted()) {
            // Reached only when startTime is not positive; gives the short id form instead of an
            // empty report.
            return "Ticker(id=".concat(tickerId).concat(")");
        }
        return buildReport();
    }
}
