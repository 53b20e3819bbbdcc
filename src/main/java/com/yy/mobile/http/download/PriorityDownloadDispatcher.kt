/*
 * Schedules file downloads by priority, letting at most mMaxRunningTask run at once. Each
 * subscription to download() adds a task: it starts now if there is a free slot, and otherwise
 * waits in the ready queue. Every task runs on a pool thread and then calls finishDownload, which
 * releases its slot and starts the next waiting task. After an add, a finish or a priority change,
 * the running task with the lowest priority is cancelled if the top waiting task outranks it. A
 * task cancelled this way goes back into the ready queue.
 */
package com.yy.mobile.http.download

import android.text.TextUtils
import okhttp3.internal.Util
import com.yy.mobile.http.OkhttpClientMgr
import io.reactivex.Observable
import tv.athena.klog.api.KLog
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 *支持优先级的下载调度
 */
class PriorityDownloadDispatcher(private var mMaxRunningTask: Int): IDispatcher {
    companion object {
        val TAG = "Downloader-Dispatcher"
    }

    private var executorService: ExecutorService? = null
    /**
     * The comparator is reversed, so peek() returns the greatest Downloader by compareTo.
     * mRunningDownloaders uses natural order, so its peek() returns the least.
     */
    private val mReadyDownloaders = PriorityQueue<Downloader>(8, Comparator { o1, o2 -> o2.compareTo(o1) })//等待队列
    private val mRunningDownloaders = PriorityQueue<Downloader>(mMaxRunningTask, Comparator { o1, o2 -> o1.compareTo(o2) })//下载队列
    private val mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5)

    init {
        // limits the HTTP client's dispatcher to the running task count
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask)
        KLog.i(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
    }

    @Synchronized
    private fun addDownloadTask(downloader: Downloader) {
        // A repeat of a URL that is queued or running and not cancelled is only logged, so this
        // subscriber's emitter gets nothing from here.
        if (checkExistSameTask(downloader.url)) {
            KLog.e(TAG, "Warning! Task ${downloader.url} is Downloading, This request will be ignore! ")
            return
        }
        if (checkExistSaveSameFileTask(downloader)) {
            // A different URL that writes to the same file is rejected. Because this runs inside
            // Observable.create, RxJava sends the exception to the subscriber's onError.
            throw IllegalArgumentException(" Difference Url but SaveFile is same, Path: ${downloader.saveFile.absolutePath}")
        }
        if (mRunningDownloaders.size < mMaxRunningTask) {
            // The task starts before it is added to the running queue. This is fine because the
            // worker's finishDownload is also synchronized and waits until this method returns.
            performDownload(downloader)
            mRunningDownloaders.add(downloader)
        } else {
            KLog.i(TAG, "Add waiting list! Task: ${downloader.saveFile.name}")
            mReadyDownloaders.add(downloader)
            tryCancelLowerPriorityRunningTask()
        }
    }

    /**
     * 检测是否存在相同的下载任务
     */
    @Synchronized
    private fun checkExistSameTask(url: String): Boolean {
        mReadyDownloaders.forEach {
            if (url == it.url && it.isCanceled.not()) return true
        }
        mRunningDownloaders.forEach {
            if (url == it.url && it.isCanceled.not()) return true
        }
        return false
    }

    /**
     * 检测是否存在相同保存文件的下载任务
     */
    private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
        mReadyDownloaders.forEach {
            if (downloader.saveFile == it.saveFile && it.isCanceled.not()) return true
        }
        mRunningDownloaders.forEach {
            if (downloader.saveFile == it.saveFile && it.isCanceled.not()) return true
        }
        return false
    }

    @Synchronized
    private fun executorService(): ExecutorService {
        if (executorService == null) {
            // There are no core threads, no thread limit and a SynchronousQueue, so each submit
            // gets an idle thread or a new one. Idle threads die after 60 seconds. The real limit
            // on concurrency is mRunningDownloaders.
            executorService = ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    SynchronousQueue(),
                    Util.threadFactory("Download Dispatcher", false)
            )
        }
        return executorService!!
    }

    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        val remove = mRunningDownloaders.remove(downloader)
        // If the cancelInside flag is set, the task was pre-empted and not finished, so it is put
        // back to wait. The flag is cleared here and again in performDownload.
        if (downloader.cancelInside) {
            downloader.cancelInside = false
            mReadyDownloaders.add(downloader)
            KLog.i(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
        } else {
            KLog.i(TAG, "Finish Download: ${downloader.saveFile.name} Remove $remove")
        }
        tryDownload()
        tryCancelLowerPriorityRunningTask()
    }

    private fun performDownload(downloader: Downloader) {
        KLog.i(TAG, "Perform Download! Task: $downloader")
        downloader.cancelInside = false
        // download() runs on the pool thread and blocks it. finishDownload runs only after
        // download() returns.
        executorService().submit(Runnable {
            downloader.download()
            finishDownload(downloader)
        })
    }

    /**
     * 尝试取消低优先级的正在进行的下载任务
     * 条件: 待下载任务的第一等级,高于已下载任务的最低优先级,已下载任务没被取消,则取消
     */
    private fun tryCancelLowerPriorityRunningTask() {
        // This can cancel at most one running task per call. For example, if the top ready task
        // has priority 5 and the lowest running task has priority 2, the running task is
        // cancelled. When its download returns, finishDownload puts it back in the ready queue.
        val readyTask = mReadyDownloaders.peek()
        val runningTask = mRunningDownloaders.peek()
        KLog.i(TAG, "CancelLowerPriorityRunningTask: ${readyTask?.priority} -> ${runningTask?.priority}")
        if (readyTask != null
                && runningTask != null
                && runningTask.priority < readyTask.priority
                && runningTask.isCanceled.not()) {
            runningTask.cancelInside()
            KLog.i(TAG, "Cancel Inside: $runningTask" )
        }
    }

    @Synchronized
    private fun tryDownload() {
        while (mRunningDownloaders.size < mMaxRunningTask && mReadyDownloaders.isEmpty().not()) {
            val downloader = mReadyDownloaders.poll()
            // Cancelled tasks taken from the ready queue are dropped. The loop moves past them and
            // stops after it starts one task.
            if (downloader.isCanceled.not()) {
                performDownload(downloader)
                mRunningDownloaders.add(downloader)
                break
            } else {
                KLog.i(TAG, "Had been Canceled! url:${downloader.saveFile.absolutePath}")
            }
        }
    }

    private fun updateDownloadTaskPriority(url: String, priority: Int, queue: PriorityQueue<Downloader>): Boolean {
        var downloader: Downloader? = null
        for (item in queue) {
            // The loop does not break, so if more than one task matches, the last one found is
            // used.
            if (url == item.url && item.isCanceled.not()) downloader = item
        }
        if (null == downloader || downloader.priority == priority) return false
        // The task is removed and added again because a PriorityQueue does not reorder an element
        // whose priority changes while it is inside.
        queue.remove(downloader)
        KLog.i(TAG, "Update ${downloader.saveFile} priority ${downloader.priority} -> $priority")
        downloader.priority = priority
        queue.add(downloader)
        return true
    }

    /**
     * 改变任务优先级
     */
    @Synchronized
    override fun changeDownloadTaskPriority(url: String, priority: Int): Boolean {
        // The ready queue is checked first. The || skips the running queue when the task was found
        // as waiting.
        return if (updateDownloadTaskPriority(url, priority, mReadyDownloaders)
                || updateDownloadTaskPriority(url, priority, mRunningDownloaders)
        ) {
            tryCancelLowerPriorityRunningTask()
            true
        } else {
            KLog.i(TAG, "Changed Priority Failed! Not Found Url: $url")
            false
        }
    }

    override fun download(url: String, savePath: String, priority: Int): Observable<FileInfo> {

        // The Observable is cold: nothing is checked or queued until something subscribes, and
        // each subscription adds its own task.
        return Observable.create<FileInfo> {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) throw IllegalArgumentException("Url or savePath is Illegal!")
            addDownloadTask(Downloader(url, savePath, it, priority))
        }
    }

    override fun setMaxDownloadCount(count: Int) {
        // Lowering the limit does not stop tasks that are already running. It only means
        // tryDownload starts nothing until the running count falls below the new limit.
        mMaxRunningTask = count
        KLog.i(TAG, "set Max Downloading Count: %s", mMaxRunningTask)
        tryDownload()
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask)
    }
}
