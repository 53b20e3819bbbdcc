/*
 * Turns RequestImpl objects into OkHttp calls and reports each outcome through ICallback.
 * installService stores the HttpServiceImpl and builds the shared OkHttpClient from its settings,
 * and both lateinit fields must be set that way before execute runs. execute runs the request
 * interceptors, builds a Request whose body buildBody chooses, and enqueues it with a
 * RequestCallback. That callback wraps the response, gives every outcome and its elapsed time to
 * the response interceptors, and splits success from error by status code.
 */
package tv.athena.http

import android.util.Log
import com.bytedance.bdtracker.CacheControlInterceptor
import com.bytedance.bdtracker.DnsAdapter
import com.bytedance.bdtracker.RetryInterceptor3
import com.bytedance.bdtracker.TimeoutInterceptor
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import tv.athena.http.api.callback.ICallback
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageUtils

internal object HttpManager {
    /**
     * Set only by installService, so using execute before installation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHttpService: HttpServiceImpl
    lateinit var mOkHttpClient: OkHttpClient
    private var TAG: String = "HttpManager"

    val tag: String
        get() {
            return HttpManager.TAG
        }

    private val TEXT_MEDIA_TYPE: MediaType? = MediaType.parse("text/plain; charset=utf-8")
    private val STREAM_MEDIA_TYPE: MediaType? = MediaType.parse("application/octet-stream")
    private val JSON_MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")

    /**
     * Builds a URL-encoded form body with one field per param entry; buildBody uses it only when
     * params are non-null and there are no multiparts.
     */
    private fun <T> buildHeaders(requestImpl: RequestImpl<T>): RequestBody {
        val builder = FormBody.Builder()
        requestImpl.getParams()?.forEach { entry ->
            builder.add(entry.key, entry.value)
        }
        val newBuilder = builder.build()
        return newBuilder
    }

    /**
     * File parts come first, each named by getName, with getFilePath as the file name and
     * getMimeType as its type; plain params follow as text fields. If getMultiPartType does not
     * parse, OkHttp's default multipart/mixed type stays.
     */
    private fun <T> buildMultipartBody(requestImpl: RequestImpl<T>): RequestBody {
        val bodyBuilder = MultipartBody.Builder()
        val mediaType = MediaType.parse(requestImpl.getMultiPartType())
        mediaType?.run { bodyBuilder.setType(this) }

        requestImpl.getMultiParts()?.forEach {
            bodyBuilder.addFormDataPart(
                it.getName(),
                it.getFilePath(),
                RequestBody.create(MediaType.parse(it.getMimeType()), it.getFile())
            )
        }

        requestImpl.getParams()?.forEach { bodyBuilder.addFormDataPart(it.key, it.value) }
        val newbuilder = bodyBuilder.build()
        return newbuilder
    }

    /**
     * The request's Content-Type header wins whenever it is present; otherwise the value's kind
     * picks the type. For example, the String {"a":1} with no header gets application/json, hello
     * gets text/plain, and a ByteArray gets application/octet-stream.
     */
    private fun <T> buildSimpleBody(requestImpl: RequestImpl<T>): RequestBody {
        val data = requestImpl.getBody()
        val contentType = requestImpl.getHeader("Content-Type")
        val mediaType = contentType?.run { MediaType.parse(this) }
        val requestBody: RequestBody = when (data) {
            is String -> {
                if (isJson(data)) {
                    RequestBody.create(mediaType ?: JSON_MEDIA_TYPE, data.toString())
                } else {
                    RequestBody.create(mediaType ?: TEXT_MEDIA_TYPE, data)
                }
            }
            is ByteString -> {
                RequestBody.create(mediaType ?: STREAM_MEDIA_TYPE, data)
            }
            is File -> {
                RequestBody.create(mediaType ?: STREAM_MEDIA_TYPE, data)
            }
            is ByteArray -> {
                RequestBody.create(mediaType ?: STREAM_MEDIA_TYPE, data)
            }
            is JSONObject, is JSONArray -> {
                RequestBody.create(mediaType ?: JSON_MEDIA_TYPE, data.toString())
            }
            else -> {
                RequestBody.create(mediaType, data.toString())
            }
        }
        return requestBody
    }

    /**
     * Stops at the first interceptor that returns false, so later ones are skipped and the request
     * is not marked executed. Only when all pass is the current time stored, which
     * notifyResponseInterceptors subtracts to get the elapsed time.
     */
    private fun <T> runRequestInterceptors(requestImpl: RequestImpl<T>): Boolean {
        mHttpService.requestInterceptors.forEach { interceptor ->
            if (!interceptor.intercept(requestImpl)) {
                return false
            }
        }
        requestImpl.setExecuted(true)
        requestImpl.setTimeout(System.currentTimeMillis())
        Log.i(HttpManager.TAG, "Request = $requestImpl ")
        return true
    }

    /**
     * Timeouts are in milliseconds.
     */
    fun configureClient() {
        val builder = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .followRedirects(true)
            .connectTimeout(mHttpService.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(mHttpService.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(mHttpService.writeTimeout, TimeUnit.MILLISECONDS)
        val dns = mHttpService.dns
        if (dns != null) {
            val toJavaDns = DnsAdapter(dns)
            builder.dns(toJavaDns)
        }

        if (mHttpService.retryCount > 0) {
            builder.addInterceptor(RetryInterceptor3(mHttpService.retryCount))
        }

        // Responses go to a 10 MiB cache in a network folder under the app cache directory, and
        // cacheMaxAge feeds both interceptors.
        if (mHttpService.cacheEnabled) {
            Log.d(HttpManager.TAG, "network cache filePath " + StorageUtils.getCacheDir(RuntimeInfo.sAppContext))
            val cacheFile = File(StorageUtils.getCacheDir(RuntimeInfo.sAppContext).toString(), "network")
            val cache = Cache(cacheFile, 10 * 1024 * 1024L/* 10M */)
            builder.cache(cache)
            val interceptor = CacheControlInterceptor(mHttpService.cacheMaxAge)
            builder.addNetworkInterceptor(interceptor)
            builder.addInterceptor(TimeoutInterceptor(mHttpService.cacheMaxAge))
        }

        if (mHttpService.loggingEnabled) {
            val loggingInterceptor = HttpLoggingInterceptor(HttpManager.HttpLogger)
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(loggingInterceptor)
        }
        HttpManager.mOkHttpClient = builder.build()
    }

    /**
     * HttpConfigImpl.apply calls this again, replacing the service and rebuilding the client so
     * changed settings take effect.
     */
    fun installService(httpService: HttpServiceImpl) {
        HttpManager.mHttpService = httpService
        HttpManager.configureClient()
    }

    /**
     * Uses the raw URL, every request header and the method; a null body is passed as is, which
     * OkHttp rejects for methods such as POST.
     */
    private fun <T> newCall(request: RequestImpl<T>): Call {
        val client = mOkHttpClient
        val builder = Request.Builder()
            .url(request.getRawUrl())
        request.getHeaders()?.mapNotNull { builder.addHeader(it.key, it.value) }

        val body = HttpManager.buildBody<T>(request)
        builder.method(request.getMethod(), body)
        val call = client.newCall(builder.build())
        return call
    }

    /**
     * Tries a JSON object, then a JSON array: [1,2] fails the first parse and passes the second,
     * while plain text fails both.
     */
    private fun isJson(str: String): Boolean {
        var result = false
        try {
            JSONObject(str)
            result = true
        } catch (e: Exception) {
            try {
                JSONArray(str)
                result = true
            } catch (e2: Exception) {
            }
        }
        return result
    }

    /**
     * Takes one body source in priority order: multiparts, then params, then getBody. For example,
     * a request with both params and a body sends only the form params. With a progress listener
     * and a body, it wraps the body in ProgressRequestBody.
     */
    private fun <T> buildBody(requestImpl: RequestImpl<T>): RequestBody? {
        var requestBody: RequestBody? = null

        requestBody = if (requestImpl.getMultiParts() != null) {
            buildMultipartBody<T>(requestImpl)
        } else if (requestImpl.getParams() != null) {
            buildHeaders<T>(requestImpl)
        } else if (requestImpl.getBody() != null) {
            buildSimpleBody<T>(requestImpl)
        } else {
            null
        }

        val progressListener = requestImpl.getProgressListener()
        if (progressListener != null && requestBody != null) {
            return ProgressRequestBody(requestBody, progressListener)
        } else {
            return requestBody
        }
    }

    /**
     * Keeps the status code, the body object and only the first value of each header name.
     * Interceptors are notified here with no exception, so they also see error status codes.
     */
    private fun <T> buildResponse(requestImpl: RequestImpl<T>, responseImpl: Response?): ResponseImpl<T> {
        val response: ResponseImpl<T> = ResponseImpl(requestImpl.responseType)
        if (responseImpl != null) {
            response.setCode(responseImpl.code())
            response.setResponseBody(responseImpl.body())
            val headers = responseImpl.headers()
            headers?.toMultimap()?.forEach { entry ->
                response.getHeaders().put(entry.key, entry.value[0])
            }
        }
        this.notifyResponseInterceptors<T>(requestImpl, response, null as IOException?)
        return response
    }

    private fun <T> notifyResponseInterceptors(requestImpl: RequestImpl<T>, response: ResponseImpl<*>?, ioe: IOException?) {
        mHttpService.responseInterceptors.forEach {
            it.intercept(requestImpl, response, System.currentTimeMillis() - requestImpl.getTimeout(), ioe)
        }
    }

    /**
     * Returns at once, and the outcome arrives later through RequestCallback on an OkHttp thread.
     * If an interceptor rejects the request, onError runs synchronously and no call is made.
     */
    fun <T> execute(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        if (!runRequestInterceptors(requestImpl)) {
            callback.onError(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }

        requestImpl.mCall = this.newCall<T>(requestImpl)
        requestImpl.mCall?.enqueue(RequestCallback(requestImpl, callback))
    }

    class RequestCallback<T> internal constructor (private val requestImpl: RequestImpl<T>, private val callback: ICallback<T>) : Callback {

        /**
         * Interceptors get a null response and the IOException before onError runs.
         */
        override fun onFailure(call: Call?, e: IOException?) {
            Log.w(HttpManager.tag, "onFailure =  $requestImpl Error  = ${e?.message}")
            HttpManager.notifyResponseInterceptors(requestImpl, null, e)
            callback.onError(requestImpl, e)
        }

        override fun onResponse(call: Call?, response: Response?) {
            val responseImpl = HttpManager.buildResponse(requestImpl, response)
            Log.i(HttpManager.tag, "onResponse = $responseImpl")
            // Only 200 to 299 count as success; a 304 or 404 goes to onError with the code in its
            // message.
            if (responseImpl.getStatusCode() in 200..299) {
                callback.onResponse(responseImpl)
            } else {
                callback.onError(requestImpl, Exception("HTTP ERROR CODE ${responseImpl.getStatusCode()}"))
            }
        }

    }


    internal object HttpLogger : HttpLoggingInterceptor.Logger {

        override fun log(message: String) {
            KLog.log("HttpLog", " $message")
        }
    }

}
