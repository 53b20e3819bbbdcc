/*
 * Downloads one URL into one file over OkHttp and reports progress and the result through an
 * RxJava emitter. Data is written to a sibling "_tmp" file and is resumed with a Range header when
 * that file already has bytes. download() runs the request synchronously and then takes one of two
 * paths: it accepts an existing saved file whose MD5 matches the server header, or it checks
 * sizes, streams the body into the temp file and renames it onto the target. Every failure goes to
 * processException, which ends quietly on cancellation, calls download() again for retryable
 * errors, or emits onError.
 */
package com.yy.mobile.http.download

import com.yy.mobile.http.MetricsUtils
import com.yy.mobile.http.OkhttpClientMgr
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.MD5Utils
import io.reactivex.ObservableEmitter
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.Okio
import tv.athena.klog.api.KLog as Log
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 一个 下载器 对应一个 下载任务 对应一个 Url
 */
internal class Downloader(
        val url: String,
        savePath: String,
        private val mEmitter: ObservableEmitter<FileInfo>,
        var priority: Int
) : Comparable<Downloader> {
    val saveFile: File = File(savePath)

    /**
     * Allows at most 3 retries after the first attempt, so up to 4 requests in total.
     */
    private val mMaxRetryCount = 3

    /**
     * Raised once per retry in processException; it also lengthens the timeout.
     */
    private var mCurrentRetryCount = 0

    /**
     * The in-flight call is kept so that both the emitter's cancellable and cancelInside() can
     * abort a blocking execute or read.
     */
    private var mCall: Call? = null

    /**
     * Set just before onComplete, so the cancellable that runs when the emitter finishes does not
     * cancel the call.
     */
    private var mIsCompleted = false

    var cancelInside = false

    /**
     * Taken from a counter shared by all instances, so it is unique and rises in creation order;
     * compareTo uses it to break ties.
     */
    private val mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()

    /**
     * Always savePath plus "_tmp" in the same directory (set in init). A partial download survives
     * here between attempts.
     */
    private val mTmpSaveFile: File

    /**
     * Resumes from the temp file's length: a 4096-byte temp file gives "Range: bytes=4096-". An
     * empty or missing temp file gives a plain full request.
     */
    private fun buildRequest(tmpFile: File, url: String): Request {
        val httpRequest = Request.Builder()
                .url(url)
        if (tmpFile.exists() && tmpFile.length() > 0) {
            val value = String.format("bytes=%s-", tmpFile.length())
            httpRequest.addHeader("Range", value)
            Log.d(TAG, "URL: %s Save File Exist: Range: %s", url, tmpFile.length())
            // Ranged requests always go to the network, so a cached response cannot answer them.
            httpRequest.cacheControl(CacheControl.FORCE_NETWORK)
        }
        return httpRequest.build()
    }

    @Throws(DownloadException::class)
    private fun checkDownloadCanceled() {
        // Called right after execute, so a cancel during the request stops the download before any
        // file work; processException turns these exceptions into a quiet end.
        if (mEmitter.isDisposed) {
            Log.d(TAG, "Download url:$url Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        }
        if (cancelInside) {
            Log.d(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    /**
     * Returns true only when the final file already exists and its Base64 MD5 equals the
     * "content-md5" header. A missing header always means the download proceeds.
     */
    private fun checkDownloadedFileValid(response: Response): Boolean {
        if (!saveFile.exists()) {
            return false
        }
        val spec = "content-md5"
        val remoteMD5 = response.header(spec, "")
        if (remoteMD5 == "") {
            return false
        }
        val localMD5 = MD5Utils.getFileMD5Base64String(saveFile)
        return if (remoteMD5 == localMD5) {
            true
        } else false
    }

    @Throws(DownloadException::class)
    private fun checkFileSizeValid(response: Response, fileSize: Long) {
        // Only a 206 response is checked; 200 responses pass unchecked.
        if (response.code() == HTTP_CODE_PARTIAL) {
            //让我们对比一下本地的文件和response的一样大、
            val body: ResponseBody? = response.body()
            val bodyTotalSize = body?.contentLength() ?: 0
            // Example: 1000 bytes already in the temp file plus a 9000-byte body must equal a
            // Content-Range total of 10000; otherwise the temp file is deleted so the retry starts
            // from zero.
            if (fileSize != mTmpSaveFile.length() + bodyTotalSize) {
                Log.e(TAG, "checkFileSizeValid URL: mUrl Response Size Error! url:$url fileSize: $fileSize")
                mTmpSaveFile.delete()
                response.body()?.close()
                throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:" + url
                        + " File:" + mTmpSaveFile.name)
            }
        }
    }

    @Throws(IOException::class)
    private fun copyStream(mEmitter: ObservableEmitter<FileInfo>, response: Response, fileTotalSize: Long) {
        var sink: BufferedSink? = null
        var progressSource: ProgressSource? = null
        try {
            // A 206 response appends to the temp file. Any other response opens it without append,
            // which truncates it, so a 200 restarts from byte 0.
            sink = if (response.code() == HTTP_CODE_PARTIAL) {
                //断点续传，追加写入临时文件
                Okio.buffer(Okio.appendingSink(mTmpSaveFile))
            } else {
                Okio.buffer(Okio.sink(mTmpSaveFile))
            }
            // Read after the sink is opened, so this is 0 after a truncating open and the existing
            // byte count when appending.
            val originProgress = mTmpSaveFile.length()
            val source = response.body()!!.source()
            progressSource = ProgressSource(mEmitter, originProgress, fileTotalSize, source)
            sink!!.writeAll(progressSource)
            sink.flush()
        } finally {
            sink?.close()
            progressSource?.close()
            response.close()
        }
    }

    /**
     * Grows 5 seconds per retry: 15, 20, 25, then 30 seconds.
     */
    private val timeout: Long
        get() = (mCurrentRetryCount * 5 + 15).toLong()

    /**
     * Returns -1 when the total is unknown: neither 200 nor 206, or an unparsable Content-Range.
     */
    private fun getTotalSize(response: Response): Long {
        var totalSize: Long = -1
        if (response.code() == HTTP_CODE_PARTIAL) {
            totalSize = parseContentRange(response)
        } else if (response.code() == HTTP_CODE_OK) {
            val responseBody = response.body()
            totalSize = responseBody!!.contentLength()
        }
        return totalSize
    }

    private fun notifyDownloadResult(
            mEmitter: ObservableEmitter<FileInfo>, fileTotalSize: Long, url: String
    ) {
        if (mEmitter.isDisposed) {
            Log.d(TAG, "Had been Cancel! Skip notify Result!")
            return
        }

        // A total of -1 skips the size check, so the temp file is accepted at any length.
        if (fileTotalSize != -1L && mTmpSaveFile.length() != fileTotalSize) {
            mEmitter.onError(IOException("Something Error?? File Not Completed?"))
        } else {

            // The old target is removed first so the rename puts the new file in its place.
            if (saveFile.exists()) {
                saveFile.delete()
            }
            val downloadSuc = mTmpSaveFile.renameTo(saveFile)
            if (downloadSuc) {
                mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                // The order matters: the flag must be set before onComplete disposes the emitter
                // and fires the cancellable.
                mIsCompleted = true
                mEmitter.onComplete()
            } else {
                mEmitter.onError(IOException("Rename Failed!:" + saveFile.name))
            }
        }
    }

    //解析  Content-Range的数据
    private fun parseContentRange(response: Response): Long {
        // "Content-Range": "bytes: 1938512-9672559/9672560"
        val fileSize = "Content-Range"
        val contentRange = response.header(fileSize)
        var totalSize: Long = -1
        try {
            // Takes the text after "/": "bytes 1938512-9672559/9672560" gives 9672560. Without a
            // "/", the whole header fails to parse and -1 is returned.
            val index: String? =
                    contentRange?.substring(contentRange.indexOf("/") + 1)
            index?.let {
                totalSize = index.toInt().toLong()
            }
        } catch (e: Exception) {
        }
        return totalSize
    }

    /**
     * Cancellation is checked before retry, so a cancelled download never retries and never emits
     * onError.
     */
    private fun processException(e: Throwable, startTime: Long) {
        Log.e(TAG, "Download Error? SerialNo:" + mCurDownloadSerialNo + " " + e)
        var de = DownloadException.transformException(e)
        if (mEmitter.isDisposed) {
            Log.d(TAG, "Download url:$url Canceled, Skip throw Exception")
            de = DownloadException.cancelException()
        } else if (cancelInside) {
            de = DownloadException.cancelInsideException()
            Log.d(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
        } else if (de.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
            Log.d(TAG, "Download Error url:" + url + ", Error: " + e.message + ", mCurrentRetryCount" + mCurrentRetryCount)
            mCurrentRetryCount++
            download()
            return
        } else {
            Log.e(TAG, "Download failed url:" + url + ", , Error:" + e.message)
            if (!isCanceled) {
                mEmitter.onError(de)
            }
        }
        // Reached only when there is no retry, so each attempt chain reports exactly one code.
        reportResultCode(MetricsUtils.getUrlPrefix(url), de.code, System.currentTimeMillis() - startTime)
    }

    private fun reportResultCode(url: String, code: Int, spendTime: Long) {
        Log.e(TAG, "Http: %s Code: %s Spend: %s", url, code, spendTime)
    }

    init {
        val file = File(savePath)
        val fileDir = file.parentFile
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        mTmpSaveFile = File(fileDir, file.name + "_tmp")
        // Disposing the emitter cancels the running call, which makes execute or the stream copy
        // throw into processException.
        mEmitter.setCancellable {
            //如果没有完成却包含了这个，表示需要取消
            if (!mIsCompleted) {
                mCall?.cancel()
            }
            Log.d(TAG, "Emitter Canceled? " + mEmitter.isDisposed + " Completed? " + mIsCompleted)
        }
        Log.d(TAG, "Add Downloader SerialNo %s url %s , File: %s ", mCurDownloadSerialNo, url, saveFile.name)
    }

    /**
     * Returns at once if already cancelled. Each call, including a retry, emits a 0% progress item
     * first.
     */
    fun download() {
        if (isCanceled) {
            return
        }
        val startTime = System.currentTimeMillis()
        var fileTotalSize: Long = 0
        mEmitter.onNext(FileInfo(null, 0, false, url))
        val request = buildRequest(mTmpSaveFile, url)
        // Copies the shared client from the manager with read and write timeouts that depend on
        // the retry count.
        val okHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5).newBuilder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build()
        mCall = okHttpClient.newCall(request)
        var response: Response? = null
        try {
            response = mCall?.execute()
            Log.e(
                    TAG, "Download response Code:" + response!!.code()
                    + ", url:" + url + ", response spent time millisecond:" + (System.currentTimeMillis() - startTime)
            )
            checkDownloadCanceled()
            if (response.isSuccessful) {
                // On an MD5 match the body is never read; the finally block closes it.
                if (checkDownloadedFileValid(response)) {
                    Log.d(TAG, "Downloaded File existed, dont need re download")
                    mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                    mEmitter.onComplete()
                } else {
                    fileTotalSize = getTotalSize(response)
                    checkFileSizeValid(response, fileTotalSize)
                    copyStream(mEmitter, response, fileTotalSize)
                    notifyDownloadResult(mEmitter, fileTotalSize, url)
                }
            } else {
                Log.e(TAG, "response.code = " + response.code())
                // 416 means the Range no longer fits, so the temp file is dropped and a retry
                // requests the whole file.
                if (response.code() == HTTP_CODE_RANGE_INVALID) {
                    //如果是分段续传出现的，需要清除掉当次pos
                    mTmpSaveFile.delete()
                }
                // Thrown so that HTTP errors take the same retry and cancel path as I/O errors.
                throw DownloadException.httpCodeException(response.code())
            }
            val spendTime = System.currentTimeMillis() - startTime
            reportResultCode(MetricsUtils.getUrlPrefix(url), 0, spendTime)
            Log.d(
                    TAG, "Download Success url:" + url + ", fileSize:" + fileTotalSize
                    + ", Total time:" + spendTime
                    + ", speed:" + fileTotalSize / spendTime + " kb/s"
            )
        } catch (t: Throwable) {
            processException(t, startTime)
        } finally {
            FileUtil.safeClose(if (response != null) response!!.body() else null)
        }
    }

    /**
     * True after the emitter is disposed or cancelInside() is called.
     */
    val isCanceled: Boolean
        get() = mEmitter.isDisposed || cancelInside

    /**
     * The flag is set before the call is cancelled, so the exception this causes is mapped to a
     * cancel-inside exception rather than an error.
     */
    fun cancelInside() {
        cancelInside = true
        mCall?.cancel()
        Log.d(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    override fun toString(): String {
        return "Downloader: SerialNo:" + mCurDownloadSerialNo + " Priority:" + this.priority + " Url:" + url + " SavePath:" + saveFile
    }

    /**
     * A higher priority compares greater (9 vs 5 gives 4). At equal priority the older downloader
     * compares greater: serial 3 against serial 7 gives 7 - 3 = 4.
     */
    override fun compareTo(other: Downloader): Int {
        return if (priority == other.priority) {
            //序号越小的越先执行
            other.mCurDownloadSerialNo - this.mCurDownloadSerialNo
        } else priority - other.priority
    }

    companion object {
        private var TAG = "Downloader"
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()

        private const val HTTP_CODE_PARTIAL = 206
        private const val HTTP_CODE_OK = 200

        private const val HTTP_CODE_RANGE_INVALID = 416
    }
}
