/*
 * startTask records the task as this view's current one and hands it to ResourceTaskManager.
 * Successful results are forwarded to whatever listener is set when the callback arrives.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.bdtracker.ResourceTaskManager;
import com.bytedance.bdtracker.ResourceTaskManager.ResourceTaskInfo;

/**
 * A video-cover image that also makes a one-key emoticon: startTask runs the making job and
 * reports the result to the listener. Only the last started task counts as this view's task, so a
 * recycled view can tell a stale result from its own.
 */
public class DouTuMakingDraweeView extends VideoCoverDraweeView {

    public interface OnResultListener {
        void onResult(ResourceTaskInfo taskInfo);
    }

    private ResourceTaskInfo taskInfo;
    private OnResultListener onResultListener;

    public DouTuMakingDraweeView(Context context) {
        super(context);
    }

    public DouTuMakingDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }

    public ResourceTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void startTask(ResourceTaskInfo info) {
        // Stored before the null check, so startTask(null) clears the current task without
        // starting anything.
        this.taskInfo = info;
        if (info == null) {
            return;
        }
        ResourceTaskManager.start(info, new ResourceTaskManager.TaskCallback() {
            @Override
            public void onResult(ResourceTaskInfo result) {
                // Failed results are dropped without notice. The listener is read when the
                // callback runs, so a listener set or cleared after startTask is the one that
                // hears the result.
                if (result.success && onResultListener != null) {
                    onResultListener.onResult(result);
                }
            }
        });
    }
}
