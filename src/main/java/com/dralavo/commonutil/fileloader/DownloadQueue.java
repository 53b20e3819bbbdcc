/*
 * Coordinates transfer tasks keyed by taskKey. The enqueue method hands work to a dispatch pool,
 * which either registers a new task and starts the next pending one, or points an existing task at
 * the new listener and replays its start and current progress through the handler. The startNext
 * method moves a pending task into the running map and onto a second fixed pool of five threads.
 * Tasks call remove and then startNext when they end, which frees their key for a new request and
 * pulls in another pending task.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 固定线程数管理器
 * 线程并发数量
 */
public class DownloadQueue {

    // 等待下载的队列
    private final ArrayList<BaseTask> pendingTasks = new ArrayList<BaseTask>();
    // 正在执行的，以taskKey为key
    private final HashMap<String, BaseTask> runningTasks = new HashMap<>();
    // 所有任务以taskKey为key保存在这个容器中
    private final HashMap<String, BaseTask> tasksByKey = new HashMap<>();

    /**
     * Used to replay start and progress to a listener that joins a task already in the queue.
     */
    private Handler handler;

    private Executor dispatchExecutor;
    private Executor executor;

    public DownloadQueue(Handler handler) {
        // Enqueue work runs here, so the caller never waits on the queue locks.
        dispatchExecutor = Executors.newFixedThreadPool(5);
        executor = Executors.newFixedThreadPool(5);
        this.handler = handler;
    }

    public void enqueue(final BaseTask task) {
        dispatchExecutor.execute(() -> {
            synchronized (pendingTasks) {
                // The lookup and insert happen under the pendingTasks lock, so two requests with
                // the same key cannot both create a task.
                BaseTask existing = tasksByKey.get(task.taskKey);
                if (existing == null) {
                    LogUtil.logDebug("下载任务不存在，新建个任务！");
                    tasksByKey.put(task.taskKey, task);
                    pendingTasks.add(task);

                    startNext();
                } else {
                    // For a duplicate key the new task object is dropped and only its listener is
                    // kept, so earlier listeners stop receiving callbacks.
                    existing.listener = task.listener;
                    if (existing.listener != null) {
                        handler.post(() -> {
                            LogUtil.logDebug("下载任务已经存在，当前进度：" + existing.progress);
                            DownloadListener2 listener = existing.listener;
                            if (listener != null) {
                                listener.onStart3(existing.taskKey);
                                listener.onProgress(existing.taskKey, existing.progress);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Takes pendingTasks and then runningTasks, the same order as the enqueue-to-startNext path.
     */
    public void remove(String taskKey) {
        synchronized (pendingTasks) {
            synchronized (runningTasks) {
                runningTasks.remove(taskKey);
                tasksByKey.remove(taskKey);
            }
        }
    }

    /**
     * Returns -1 when no task is held under the key; reads the map without a lock.
     */
    public int getProgress(String url) {
        BaseTask task = tasksByKey.get(url);
        if (task != null) {
            return task.progress;
        }

        return -1;
    }

    public boolean contains(String url) {
        return !TextUtils.isEmpty(url) && tasksByKey.get(url) != null;
    }

    /**
     * Each call moves at most one pending task, first in first out, so every enqueue and every
     * finished task starts at most one more.
     */
    public void startNext() {
        synchronized (runningTasks) {

            if (runningTasks.size() <= 5) {
                if (pendingTasks.size() > 0) {
                    BaseTask nextDownload = pendingTasks.remove(0);
                    if (nextDownload != null) {
                        runningTasks.put(nextDownload.taskKey, nextDownload);

                        executor.execute(nextDownload);
                    }
                }
            }
        }
    }

    /**
     * Clears the listener before flagging the task, so the caller gets no further callbacks,
     * including none for the failure the cancel may cause. The task stays in the maps until it
     * ends and removes itself.
     */
    public void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        synchronized (runningTasks) {
            BaseTask task = tasksByKey.get(url);
            if (task != null) {
                task.listener = null;

                task.cancel();
            }
        }
    }
}
