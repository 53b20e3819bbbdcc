/*
 * Keeps the byte counts and durations of the most recent downloads and turns their total into an
 * aggregate KB/s figure. It then sets the concurrent download limit from that figure: 6 when fast,
 * 1 when slow, otherwise the default. The new limit goes to DownloadMgr only when enough samples
 * exist and the value changed. clearSpeedData resets both the history and the current limit.
 */
package com.yy.mobile.http.download

import com.yy.mobile.util.log.MLog
import tv.athena.klog.api.KLog as Log

/**
 * 检测网络状况，动态设置并发下载数量
 */
@Deprecated("速度检测不是很准，多个网络请求并行，速度不准，先废弃")
object HttpDownloadSpeedMonitor {
    private const val TAG = "Download-Speed"

    private const val KEEP_COUNT = 10

    //六个并行下载,如果每次下载都超过1024
    private const val MAX_DOWNLOAD_SPEED = 1024

    // 如果每次下载都是单发，并且速度低于64kbs
    private const val MIN_DOWNLOAD_SPEED = 64

    // 历史数据足够，平局速度超过了限制速度， 将并发下载数设为6
    private const val MAX_DOWNLOAD_COUNT = 6

    // 历史数据足够，平局速度低于限制速度， 将并发下载数设为1
    private const val MIN_DOWNLOAD_COUNT = 1

    /**
     * Default concurrency, changed through setMaxDefaultDownloadCount; used when no measured limit
     * exists and for mid-range speeds.
     */
    private var sDefaultTaskCount = 3

    /**
     * Paired with the byte list: both are updated together under mLock, so sums cover the same
     * downloads.
     */
    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)

    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)

    private val mLock = Any()

    /**
     * -1 means no measured limit yet; maxDownloadCount then falls back to the default.
     */
    private var mCurMaxDownloadTaskCount = -1

    /**
     * 根据一次下载的数据大小/耗时
     * @param sizeOfBytes
     * @param timeOfNanos in nanosecond
     */
    fun addDownloadInfo(sizeOfBytes: Long, timeOfNanos: Long) {
        // The speed is computed inside the same lock as the two adds, so both lists stay in step.
        val speed = synchronized(mLock) {
            downloadBytesSizeList.add(sizeOfBytes)
            downloadTimeList.add(timeOfNanos)
            calcDownloadSpeedKbs()
        }
        val maxDownloadCount = calcMaxDownloadCount(speed)
        MLog.debug(
                TAG,
                "Download Finish! Cur Http Download Speed %s KB",
                calcSpeed(sizeOfBytes, timeOfNanos)
        )
        MLog.info(
                TAG,
                "Download Finish! Total Download Speed %s KB",
                speed
        )
        // The limit is pushed only when the history holds at least 6 samples and the result
        // differs from the last one pushed, so repeated equal results trigger no call.
        if (downloadBytesSizeList.size >= MAX_DOWNLOAD_COUNT && maxDownloadCount != mCurMaxDownloadTaskCount) {
            MLog.info(
                    TAG,
                    "Max Download Count Changed! Speed %s KB Count: %s ",
                    speed,
                    calcMaxDownloadCount(speed)
            )
            mCurMaxDownloadTaskCount = maxDownloadCount
            DownloadMgr.setMaxDownloadingCount(mCurMaxDownloadTaskCount)
        }
    }

    /**
     * 清空历史数据
     */
    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }

        mCurMaxDownloadTaskCount = -1
        MLog.info(
                TAG,
                "Clean Download Info"
        )
    }

    val maxDownloadCount: Int
        get() {
            // Any value below 1, including -1 after a clear, means the default is used.
            if (mCurMaxDownloadTaskCount < 1) {
                return sDefaultTaskCount
            }
            return mCurMaxDownloadTaskCount
        }

    fun setMaxDefaultDownloadCount(count: Int) {
        // Values outside 1 to 10 are ignored silently.
        if (count < MIN_DOWNLOAD_COUNT || count > KEEP_COUNT) {
            return
        }
        sDefaultTaskCount = count
    }

    private fun calcDownloadSpeedKbs(): Float {
        var totalSize: Long = 0
        for (size in downloadBytesSizeList) {
            totalSize += size
        }
        var totalTime: Long = 0
        for (time in downloadTimeList) {
            totalTime += time
        }
        if (totalTime == 0L) {
            return 0f
        }
        // 转为 kb ，除以 1024
        val kbsEstimate = (totalSize shr 10) / (totalTime / 1.0E9f)
        // 一秒钟有10的9次方，用纳秒计算
        Log.d(TAG, "CalcDownloadSppeed = $kbsEstimate mbitrateEstimate")
        return kbsEstimate
    }

    private fun calcMaxDownloadCount(speed: Float): Int {
        // Example: 2048 KB/s gives 6 and 50 KB/s gives 1. Speeds from 64 to 1024 inclusive keep
        // the default.
        if (speed > MAX_DOWNLOAD_SPEED) {
            return MAX_DOWNLOAD_COUNT
        } else if (speed < MIN_DOWNLOAD_SPEED) {
            return MIN_DOWNLOAD_COUNT
        }
        return sDefaultTaskCount
    }

    /**
     * 下载速度，并转为kb
     */
    private fun calcSpeed(size: Long, time: Long): Float {
        val result = (size shr 10) / (time / 1.0E9f)
        return result
    }
}
