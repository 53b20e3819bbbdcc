/*
 * Queued dialog request identified by a tag and an integer priority. compareTo orders by priority
 * alone, ascending, while equals and hashCode use both fields. Two tasks with the same priority
 * but different tags therefore compare as 0 yet are unequal.
 */
package com.bi.baseui.dialog;

import java.util.Objects;

public class PriorityDialogTask implements Comparable<PriorityDialogTask> {
    private String tag;
    private int priority;

    @Override
    public int compareTo(PriorityDialogTask next) {
        // Example: priority 1 against priority 5 returns -1, so in a PriorityQueue the priority-1
        // task sits nearer the head.
        if (this.priority > next.getPriority()) {
            return 1;
        } else if (this.priority < next.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PriorityDialogTask.class != obj.getClass()) {
            return false;
        }
        PriorityDialogTask task = (PriorityDialogTask) obj;
        return this.priority == task.priority &&
                this.tag.equals(task.tag);
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, tag);
    }

    @Override
    public String toString() {
        return "taskTag:" + tag + "，priority:" + priority;
    }
}
