/*
 * Holds the state of one HTTP request: URL, method, headers, form parameters, multipart file
 * parts, a raw body, a timeout and the expected result Type. Headers, parameters and parts stay
 * null until the first add, then live in insertion-ordered maps or a list, so their getters can
 * return null. Running it is handed to RequestExecutor with the callback, and cancelling goes
 * through the okhttp Call held in mCall.
 */
package tv.athena.http

import java.lang.reflect.Type
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

internal class RequestImpl<T> : IUpLoadRequest<T> {
    /**
     * 本次请求的url
     */
    private var url: String = ""

    /**
     * 本次请求的方法，默认GET
     */
    private var mMethod: String = "GET"

    /**
     * 本次请求的的header
     */
    private var mHeaders: MutableMap<String, String>? = null

    /**
     * 本次请求的参数
     */
    private var mParams: MutableMap<String, String>? = null

    /**
     * 是否正在执行
     */
    private var mIsExecuted = false

    /**
     * okhttp 的请求
     */
    internal var mCall: Call? = null

    private var mProgressListener: IProgressListener? = null

    /**
     * 上传文件二进制流
     */
    private var mMultiParts: MutableList<IMultipartBody>? = null

    /**
     * 上传文件类型
     */
    private var mMultiPartType: String? = null

    /**
     * 请求body
     */
    private var mBody: Any? = null

    /**
     * 超时
     */
    private var mTimeout: Long = 0

    /**
     * 结果 Type
     */
    lateinit var responseType: Type

    fun getParams() = mParams

    fun getMultiParts() = mMultiParts

    fun getMultiPartType() = mMultiPartType

    private fun initHeaders() {
        if (mHeaders == null) {
            mHeaders = LinkedHashMap()
        }
    }

    private fun initParams() {
        if (mParams == null) {
            mParams = LinkedHashMap()
        }
    }

    fun getHeaders() = mHeaders

    fun getHeader(name: String) = mHeaders?.get(name)

    fun getProgressListener() = mProgressListener

    fun setExecuted(value: Boolean) {
        mIsExecuted = value
    }

    /**
     * Returns false when no Call has been attached yet; otherwise it cancels that Call and reports
     * okhttp's isCanceled state.
     */
    override fun cancel(): Boolean {
        mCall?.cancel()
        return mCall?.isCanceled() ?: false
    }

    override fun getUrl() = url

    fun getRawUrl() = url

    fun getMethod() = mMethod

    override fun toString(): String {
        return "RequestImpl(mUrl='$url', mMethod='$mMethod', mHeaders=$mHeaders, mParams=$mParams, mIsExecuted=$mIsExecuted, " +
                " mMultiPartType=$mMultiPartType)"
    }

    fun setMethod(method: String): RequestImpl<T> {
        this.mMethod = method
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.mMultiPartType = multiPartType
        return this
    }

    fun getBody() = mBody

    fun setBody(unConvertedBody: Any?) {
        mBody = unConvertedBody
    }

    fun setUrl(url: String): RequestImpl<T> {
        this.url = url
        return this
    }

    /**
     * A null map is ignored and does not create the map; keys already present are overwritten by
     * the new values.
     */
    fun addParams(map: Map<String, String>?): RequestImpl<T> {
        if (map != null) {
            initParams()
            mParams?.putAll(map)
        }
        return this
    }

    /**
     * A null value is skipped entirely, so it neither creates the map nor removes an earlier value
     * stored under that name.
     */
    fun addParam(name: String, s: String?): RequestImpl<T> {
        if (s != null) {
            initParams()
            mParams?.put(name, s)
        }
        return this
    }

    /**
     * set 超时
     */
    fun setTimeout(timeout: Long) {
        // Stored as given, with no range check and no unit recorded here.
        mTimeout = timeout
    }

    fun getTimeout() = mTimeout

    /**
     * Delegates to RequestExecutor.execute with this request and the callback.
     */
    override fun execute(callback: ICallback<T>) = RequestExecutor.execute(this, callback)

    fun addHeaders(map: Map<String, String>?): RequestImpl<T> {
        if (map != null) {
            initHeaders()
            mHeaders?.putAll(map)
        }
        return this
    }

    /**
     * Same rule as addHeaders: null values are skipped, and a repeated name keeps only its last
     * value.
     */
    fun addHeader(name: String, s: String?): RequestImpl<T> {
        if (s != null) {
            initHeaders()
            mHeaders?.put(name, s)
        }
        return this
    }

    fun addMultiPart(args: IMultipartBody): RequestImpl<T> {
        if (mMultiParts == null) {
            mMultiParts = ArrayList()
        }
        mMultiParts?.add(args)
        return this
    }

    /**
     * Creates the list even for an empty argument, after which getMultiParts returns an empty list
     * rather than null.
     */
    fun addMultiParts(args: List<IMultipartBody>): RequestImpl<T> {
        if (mMultiParts == null) {
            mMultiParts = ArrayList()
        }
        mMultiParts?.addAll(args)
        return this
    }
}
