/*
 * Process-wide singleton that holds dialog tasks in a priority queue ordered by their compareTo,
 * so the task with the lowest priority value sits at the head. Removal matches by equals, which
 * means equal priority and equal tag.
 */
package com.bi.baseui.dialog;

import java.util.PriorityQueue;

import tv.athena.klog.api.KLog;

public class PriorityDialogManager {
    private PriorityQueue<PriorityDialogTask> taskQueue;
    private static PriorityDialogManager instance;
    private static String TAG = "PriorityDialogManager";
    public static PriorityDialogManager getInstance() {
        if (instance == null) {
            synchronized (PriorityDialogManager.class) {
                if (instance == null) {
                    instance = new PriorityDialogManager();
                }
            }
        }
        return instance;
    }

    private PriorityDialogManager() {
        taskQueue = new PriorityQueue<>(2);
    }

    public boolean removeTask(PriorityDialogTask task) {
        if (task == null)
            return false;
        KLog.a(TAG, "removeDialogTask task:" + task, new Object[0]);
        // Returns false for a null task and when no equal task is queued.
        return taskQueue.remove(task);
    }
}
