/*
 * Uploads a list of files to OSS and reports their combined progress as an Observable of
 * UploadResult. Subscribing to upload() stores the emitter and fetches an STS token, from
 * tokenCache or OssTokenService. Each file is then paired by index with a target url and name from
 * that token, and one upload per file starts on a shared OSSClient. A file goes through a direct
 * put, or through a resumable part upload when bUploadByParts is set and the file is big. Per-file
 * events are merged on the main thread into throttled progress, the first error, or one final 100%
 * result.
 */
package com.bi.basesdk.oss

import android.os.Environment
import android.webkit.MimeTypeMap
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.bi.basesdk.util.len
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.yy.mobile.config.BasicConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.net.SocketTimeoutException
import kotlin.math.max
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

/**
 * 文件上传功能
 *
 * @param bUploadByParts 使用哪种方式上传，默认false表示直传,true为分片上传
 *
 */
class OssFileUploader constructor(private val files: List<File>, private val bUploadByParts: Boolean = false) {

    /**
     * Holds the token fetch and every per-file upload subscription. Once disposed, RxJava disposes
     * anything added later at once, so an instance cannot restart uploads after its Observable is
     * disposed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Buckets whose resumable uploads carry a SHA1 of the file. The list is read from the
     * comma-separated support_sha1_bucket config and falls back to the same two defaults if
     * reading throws.
     */
    private val sha1Buckets: List<String> = try {
        AppConfig.getString("support_sha1_bucket", "isoda-inner,isoda").split(",")
    } catch (error: Exception) {
        listOf("isoda-inner", "isoda")
    }

    /**
     * Set when upload() is subscribed, and read by fetchOssToken and startUploads to forward
     * aggregated progress, error and completion; a later subscription replaces it.
     */
    private var emitter: ObservableEmitter<UploadResult>? = null

    //OSS的上传Token
    private var ossToken: OssTokenBean? = null

    /**
     * Time of the last progress emission; startUploads uses it to send at most one progress update
     * per 100 ms.
     */
    private var lastNotifyTime = 0L

    /**
     * Nothing starts until subscription: the create block stores the emitter and starts the token
     * fetch, and disposal disposes everything tracked in disposables.
     */
    fun upload(): Observable<UploadResult> {
        return Observable.create<UploadResult> { emitter: ObservableEmitter<UploadResult> ->
            this.emitter = emitter
            fetchOssToken()
        }.doOnDispose {
            disposables.dispose()
        }
    }

    //获取上传票据，使用缓存的Token记录，没有命中则去服务器获取
    private fun getTokenObservable(): Observable<OssTokenBean> {
        // The cache key is the ordered list of absolute paths, so the same files given in another
        // order miss the cache.
        val path = files.map { it.absolutePath }
        tokenCache[path]?.let {
            return Observable.just(it)
        }
        // On a miss, asks the service for a token covering files.size uploads.
        return OssTokenService().getUploadToken(files.size)
    }

    private fun fetchOssToken() {
        KLog.i(TAG, "fetchOssToken Begin! File: ${files.size}")
        disposables.add(
            getTokenObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<OssTokenBean> {
                    // The token is kept in ossToken because the upload requests read the bucket
                    // from it; each file is then paired with its target before uploads start.
                    ossToken = it
                    KLog.i(TAG, "fetchOssToken Success! bucket: ${it.bucket}")
                    val aggregatedState = buildUploadState(it)
                    startUploads(it, aggregatedState.infos)
                }, Consumer<Throwable> {
                    // A failed token fetch ends the whole upload with that error, and no file
                    // upload is started.
                    emitter?.onError(it)
                    KLog.e(TAG, "fetchOssToken Error! ", it)
                }))
    }

    /**
     * Pairs files[i] with fileObjs[i] by index, so fileObjs must have at least files.size entries
     * in the same order; each item starts with 0 uploaded bytes. Only infos of the returned result
     * is used by the caller.
     */
    private fun buildUploadState(ossToken: OssTokenBean): UploadResult {
        val infos = ArrayList<UploadInfo>(files.size)
        files.forEachIndexed { index, it ->
            infos.add(
                UploadInfo(
                    it,
                    ossToken.fileObjs[index].url,
                    ossToken.fileObjs[index].fileName,
                    0L
                )
            )
        }
        return UploadResult(infos, 0, false)
    }

    /**
     * Uploads one file in 256 KB parts, with the part state recorded in a directory on disk. It
     * emits the info once at start, after each progress callback, and once on success before
     * completing; failures become UploadException codes.
     */
    private fun performResumeUpload(info: UploadInfo, client: OSSClient): Observable<UploadInfo> {
        var task: OSSAsyncTask<*>? = null
        KLog.i(TAG, "performResumeUpload Begin Upload ${info.localFile} Url: ${info.uploadedUrl}")
        return Observable.create<UploadInfo> { emitter ->
            emitter.onNext(info)

            // Resumable uploads need a directory for the part record; without one the item fails
            // with -401.
            val recordDirectory = getRecordDirectory()
            if (recordDirectory == null) {
                emitter.onError(UploadException(-401))
                return@create
            }
            val resumableUploadRequest = ResumableUploadRequest(
                ossToken?.bucket,
                info.uploadedName,
                info.localFile.absolutePath,
                recordDirectory.absolutePath
            )
            val metadata = ObjectMetadata()
            val mimeType = info.localFile.getMimeType()
            metadata.contentType = mimeType
            resumableUploadRequest.metadata = metadata
            // Only buckets listed in sha1Buckets get a SHA1 of the file in the metadata, and
            // computing it reads the whole file.
            if (sha1Buckets.contains(ossToken?.bucket)) {
                resumableUploadRequest.metadata.setSHA1(BinaryUtil.fileToSHA1(info.localFile.absolutePath))
            }
            // On cancel, the uploaded parts are left in place rather than deleted.
            resumableUploadRequest.setDeleteUploadOnCancelling(false)
            resumableUploadRequest.partSize = 256 * 1024L
            resumableUploadRequest.progressCallback =
                OSSProgressCallback<ResumableUploadRequest> { _, currentSize, totalSize ->
                    info.uploadedSize = currentSize

                    KLog.d(TAG, "performResumeUpload Progress Upload ${info.localFile.name} $currentSize / $totalSize")
                    emitter.onNext(info)
                }
            info.startTime = System.currentTimeMillis()

            task = client.asyncSequenceUpload(
                resumableUploadRequest,
                object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                    override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                        KLog.i(TAG, "performResumeUpload Success ${info.localFile} Url: ${info.uploadedUrl}")
                        // Setting uploadedSize to the file length makes this item count in full in
                        // calculateProgress. The non-empty request id marks the item as finished
                        // for the completion check in startUploads.
                        info.uploadedSize = info.localFile.length()
                        info.markSuccess()
                        info.ossReqId = result.requestId
                        info.endTime = System.currentTimeMillis()

                        emitter.onNext(info)
                        emitter.onComplete()
                    }

                    override fun onFailure(
                        request: ResumableUploadRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        KLog.i(TAG, "performResumeUpload Error ${info.localFile} $clientExcepion $serviceException")
                        // After disposal the failure is dropped, because onError on a disposed
                        // emitter would be routed to RxJavaPlugins.onError instead.
                        if (emitter.isDisposed) return
                        // Client errors map to -400. Server errors map to -501 for HTTP 400 and to
                        // -500 otherwise, and a failure with neither exception maps to -200.
                        when {
                            clientExcepion != null -> { //internal or network error
                                emitter.onError(UploadException(-400, "video/mp4", clientExcepion.message))
                            }
                            serviceException != null -> { //OSS server error
                                if (serviceException.statusCode == 400) {
                                    emitter.onError(UploadException(-501, "video/mp4", serviceException.message))
                                } else {
                                    emitter.onError(UploadException(-500, "video/mp4", serviceException.message))
                                }
                            }
                            else -> {
                                emitter.onError(UploadException(-200, message = "upload failed!"))
                            }
                        }
                    }
                })
        }.doOnDispose {
            // Disposing the item cancels the running OSS task; task is still null if disposal
            // happens before it is assigned.
            task?.cancel()
            KLog.i(TAG, "Had Been Disposed")
        }
    }

    /**
     * The threshold is upload_big_file_size in KB and is never below 512 KB. With a configured 300
     * the limit is max(307200, 524288) = 524288 bytes, and with 2048 it is 2097152. Only files
     * strictly larger than the limit count as big.
     */
    private fun isBigFile(file: File): Boolean {
        val minSize = 512L
        val sizeInConfig = AppConfig.getLong("upload_big_file_size", minSize)
        return file.len() > max(sizeInConfig * 1024, minSize * 1024)
    }

    /**
     * Uploads one file with a single put request, emitting the info at start, on each progress
     * callback and on success, the same way performResumeUpload does.
     */
    private fun performOssUpload(info: UploadInfo, client: OSSClient): Observable<UploadInfo> {
        var task: OSSAsyncTask<*>? = null
        KLog.i(TAG, "performOssUpload Begin Upload ${info.localFile} Url: ${info.uploadedUrl}")
        return Observable.create<UploadInfo> { emitter ->
            emitter.onNext(info)
            val put = PutObjectRequest(
                ossToken?.bucket,
                info.uploadedName,
                info.localFile.absolutePath
            )
            put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
                info.uploadedSize = currentSize

                KLog.d(TAG, "performOssUpload Progress Upload ${info.localFile.name} $currentSize / $totalSize")
                emitter.onNext(info)
            }
            val metadata = ObjectMetadata()
            metadata.contentType = info.localFile.getMimeType()
            // The Base64 MD5 of the file is sent as Content-MD5 so the server can reject a body
            // that arrives altered; computing it reads the whole file before the request starts.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(info.localFile.absolutePath)
            put.metadata = metadata
            info.startTime = System.currentTimeMillis()

            task = client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                    KLog.i(TAG, "performOssUpload Success ${info.localFile} Url: ${info.uploadedUrl}")
                    info.uploadedSize = info.localFile.length()
                    info.markSuccess()
                    info.ossReqId = result.requestId
                    info.endTime = System.currentTimeMillis()

                    emitter.onNext(info)
                    emitter.onComplete()
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    KLog.i(TAG, "performOssUpload Error ${info.localFile} $clientExcepion $serviceException")
                    if (emitter.isDisposed) return
                    // Client errors caused by a socket timeout map to -402 and other client errors
                    // to -400. Server errors map to -500, and the first three carry the file's
                    // content type; a failure with neither exception maps to -200.
                    when {
                        clientExcepion != null -> { //internal or network error
                            if (clientExcepion.cause is SocketTimeoutException) {
                                emitter.onError(UploadException(-402, metadata.contentType, clientExcepion.message))
                            } else {
                                emitter.onError(UploadException(-400, metadata.contentType, clientExcepion.message))
                            }
                        }
                        serviceException != null -> { //OSS server error
                            emitter.onError(UploadException(-500, metadata.contentType, serviceException.message))
                        }
                        else -> {
                            emitter.onError(UploadException(-200, message = "upload failed!"))
                        }
                    }
                }
            })
        }.doOnDispose {
            task?.cancel()
            KLog.i(TAG, "Had Been Disposed")
        }
    }

    private fun startUploads(ossToken: OssTokenBean, infos: List<UploadInfo>) {
        // One client serves all files: with bUploadByParts it uses the slower, more retrying
        // upload config, and otherwise the fast config. Each file gets its own subscription
        // observed on the main thread, so the callbacks below run one at a time over the shared
        // infos list.
        val ossClient =
            if (bUploadByParts) createOssClient(ossToken, createUploadConfig()) else createOssClient(ossToken)
        infos.forEach { info ->
            val disposable = uploadItem(info, ossClient)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { item ->
                        if (System.currentTimeMillis() - lastNotifyTime > 100) { //频率控制，100ms通知一次
                            emitter?.onNext(UploadResult(infos, calculateProgress(infos), false))
                            lastNotifyTime = System.currentTimeMillis()
                        }
                    },
                    { throwable ->
                        if (emitter != null && emitter?.isDisposed == false) {
                            val transError = throwable as? UploadException ?: UploadException(message = throwable.message)
                            emitter?.onError(transError)
                        }
                    },
                    {
                        // Each item completion checks whether every item has a request id, and
                        // only the completion that finds all of them set emits the final 100%
                        // result and completes. For example, with three files the first two
                        // completions send nothing.
                        val emitter = emitter
                        if (emitter != null && infos.areAllIdsEmpty() && !emitter.isDisposed) {
                            KLog.d(TAG, "post uploadFile complete")
                            emitter.onNext(UploadResult(infos, 100, true))
                            emitter.onComplete()
                        }
                    })
            disposables.add(disposable)
        }
    }

    private fun uploadItem(info: UploadInfo, ossClient: OSSClient): Observable<UploadInfo> {
        // Resumable upload is used only when part uploads are enabled and the file is big; small
        // files in part mode still go through a direct put.
        return if (bUploadByParts && isBigFile(info.localFile)) {
            performResumeUpload(info, ossClient)
        } else {
            performOssUpload(info, ossClient)
        }
    }

    /**
     * Returns the percent of all bytes sent across items, rounded down. Uploaded 1000 of 1000 and
     * 500 of 3000 gives 1500 * 100 / 4000 = 37, and a zero total size gives 0.
     */
    private fun calculateProgress(items: List<UploadInfo>): Int {
        var totalSize = 0L
        var totalUploaded = 0L
        items.forEach { info ->
            totalUploaded += info.uploadedSize
            totalSize += info.localFile.length()
        }

        return if (totalSize == 0L) 0 else (totalUploaded * 100 / totalSize).toInt()
    }

    /**
     * Looks up the MIME type from the extension of the path and returns an empty string when no
     * type is known.
     */
    private fun File.getMimeType(): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath)
        val mimeType = if (extension != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } else {
            ""
        } ?: ""
        KLog.i(TAG, "GetMimeType File:$name -> $mimeType")
        return mimeType
    }

    /**
     * Returns the oss_record directory on external storage, creating it if absent; any exception
     * while doing so yields null.
     */
    private fun getRecordDirectory(): File? {
        return try {
            val sdDir = Environment.getExternalStorageDirectory()
            val path = sdDir.absolutePath + "/oss_record/"
            File(path).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Config for part-upload mode: 12 s connect timeout, 20 s socket timeout, two concurrent
     * requests and three retries. Debug builds also turn on OSS SDK logging.
     */
    private fun createUploadConfig(): ClientConfiguration {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 12 * 1000 // 连接超时
        conf.socketTimeout = 20 * 1000 // socket超时
        conf.maxConcurrentRequest = 2 // 最大并发请求数
        conf.maxErrorRetry = 3 // 失败后最大重试次数
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }

    /**
     * Config for direct-upload mode: the same connect timeout and concurrency as
     * createUploadConfig, but an 8 s socket timeout and two retries.
     */
    private fun createFastConfig(): ClientConfiguration {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 12 * 1000 // 连接超时
        conf.socketTimeout = 8 * 1000 // socket超时
        conf.maxConcurrentRequest = 2 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }

    /**
     * Builds a client for the token's endpoint that signs requests with the token's temporary
     * access key, secret and security token.
     */
    private fun createOssClient(ossToken: OssTokenBean, conf: ClientConfiguration = createFastConfig()): OSSClient {
        val credentialProvider = OSSStsTokenCredentialProvider(
            ossToken.accessKeyId,
            ossToken.accessKeySecret,
            ossToken.securityToken
        )
        return OSSClient(BasicConfig.getInstance().appContext, ossToken.endpoint, credentialProvider, conf)
    }

    private fun List<UploadInfo>.areAllIdsEmpty(): Boolean {
        // True only when every item has a non-empty ossReqId, which the upload methods set on
        // success; an empty list gives true.
        return all { it.ossReqId.isNotEmpty() }
    }

    companion object {
        private const val TAG = "OssFileUploader"

        /**
         * Shared across all instances and keyed by the ordered absolute paths of a file list;
         * getTokenObservable reads it.
         */
        private val tokenCache = mutableMapOf<List<String>, OssTokenBean>()
    }
}
