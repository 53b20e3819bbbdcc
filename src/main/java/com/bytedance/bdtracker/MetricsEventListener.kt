/*
 * Times each OkHttp call and reports a summary when the call ends. callStart creates a CallMetrics
 * entry in a synchronized map keyed by the Call. The DNS, connect, request and response callbacks
 * look up that entry and record start times and durations. callEnd or callFailed removes the entry
 * and reports it once, with a result code from computeResultCode. Callbacks for a call that has no
 * entry, because callStart was never seen or the call already ended, do nothing because of the
 * safe-call lookups.
 */
package com.bytedance.bdtracker

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.bi.basesdk.http.HttpParamHelper
import com.bi.basesdk.http.UriProvider
import com.bi.basesdk.http.UrlUtils
import com.yy.hiidostatis.api.HiidoSDK
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.NetworkUtils

class MetricsEventListener : EventListener() {

    /**
     * Result codes are strings. The negative values mark client-side outcomes, so they cannot
     * collide with HTTP status codes, which computeResultCode reuses as codes for non-2xx
     * responses.
     */
    companion object {
        private var LOG_TAG = "MetricsMonitorListener"

        /**
         * 请求成功
         */
        private var CODE_SUCCESS = "0"

        /**
         * 连接超时
         */
        private var CODE_CONNECTION_TIMEOUT = "-1"

        /**
         * 其他错误
         */
        private var CODE_OTHER = "-2"

        /**
         * socket 读写超时
         */
        private var CODE_SOCKET_TIMEOUT = "-3"

        /**
         * SSL 错误
         */
        private var CODE_SSL_ERROR = "-4"

        /**
         * 请求被取消
         */
        private var CODE_CANCEL = "-6"

        /**
         * 域名解析失败
         */
        private var CODE_UNKNOWN_HOST = "-7"

        /**
         * 无网络
         */
        private var CODE_NO_NETWORK_ERROR = "-8"

        /**
         * 域名解析失败且无网络
         */
        private var CODE_UNKNOWN_HOST_NO_NET = "-9"

        /**
         * socket 错误
         */
        private var CODE_SOCKET_ERROR = "-10"

    }

    /**
     * 记录每个网络请求的各种事件监听
     */
    private val mCallMaps: MutableMap<Call, CallMetrics> =
        Collections.synchronizedMap(ArrayMap())


    /**
     * Holds one call's timings in SystemClock.elapsedRealtime milliseconds. Each phase stores a
     * start time, and the matching end method turns it into a duration. A start value of 0 means
     * "not started", so an end event without a start leaves the duration at 0.
     */
    private inner class CallMetrics(private val call: Call) {
        private var dnsStartTime: Long = 0
        private var dnsTime: Long = 0
        private var connectStartTime: Long = 0
        private var connectTime: Long = 0
        private var requestStartTime: Long = 0
        private var requestTime: Long = 0
        private var requestSize: Long = 0
        private var responseSize: Long = 0
        private var responseStartTime: Long = 0
        private var responseTime: Long = 0
        // Taken when CallMetrics is built in callStart, so callTime measures from callStart to
        // report().
        private val startTime: Long = SystemClock.elapsedRealtime()
        // -1 stays until response headers arrive. If a call ends with no exception and no headers,
        // computeResultCode falls through to its else branch.
        private var httpCode = -1

        private var traceId: String = ""
        private var callTime: Long = 0
        private var protocol: Protocol? = null

        internal fun setProtocol(protocol: Protocol?) {
            this.protocol = protocol
        }

        internal fun recordConnectStart() {
            connectStartTime = SystemClock.elapsedRealtime()
        }

        internal fun recordDnsEnd() {
            // Resetting dnsStartTime to 0 stops a repeated dnsEnd from changing the value. If a
            // call does several lookups, dnsTime keeps the duration of the last one.
            if (dnsStartTime > 0) {
                dnsTime = SystemClock.elapsedRealtime() - dnsStartTime
                dnsStartTime = 0
            }
        }

        internal fun recordDnsStart() {
            dnsStartTime = SystemClock.elapsedRealtime()
        }

        internal fun recordRequestStart() {
            requestStartTime = SystemClock.elapsedRealtime()
        }

        internal fun recordResponseStart() {
            responseStartTime = SystemClock.elapsedRealtime()
        }

        internal fun setHttpCode(code: Int) {
            httpCode = code
        }

        internal fun recordResponseEnd(byteCount: Long) {
            // responseStartTime is set at responseHeadersStart, so responseTime spans from the
            // response headers to the end of the body. If responseBodyEnd never fires,
            // responseTime and responseSize stay 0.
            if (responseStartTime > 0) {
                responseTime = SystemClock.elapsedRealtime() - responseStartTime
                responseStartTime = 0
                responseSize = byteCount
            }
        }

        internal fun recordConnectEnd() {
            // connectEnd and connectFailed both end here. When a failed route is retried,
            // connectStart restarts the timer, so connectTime reflects the last attempt.
            if (connectStartTime > 0) {
                connectTime = SystemClock.elapsedRealtime() - connectStartTime
                connectStartTime = 0
            }
        }

        internal fun recordRequestEnd(request: Request) {
            // requestStartTime is not cleared here, so recordRequestBodyEnd can later extend
            // requestTime to cover the body. Example: headers start at 1000 and end at 1005,
            // giving requestTime 5. The body ends at 1030, giving requestTime 30 and requestSize
            // equal to the body byte count.
            if (requestStartTime > 0) {
                requestTime = SystemClock.elapsedRealtime() - requestStartTime
            }
            // The trace id is read from the sent request headers by
            // LoggingEventListener.getTraceId.
            traceId = LoggingEventListener.getTraceId(request)
        }

        internal fun recordRequestBodyEnd(byteCount: Long) {
            if (requestStartTime > 0) {
                requestTime = SystemClock.elapsedRealtime() - requestStartTime
                requestStartTime = 0
                requestSize = byteCount
            }
        }

        /**
         * 上报不带host的URL
         */
        internal fun report(exception: IOException? = null) {
            try {
                if (startTime > 0) {
                    callTime = SystemClock.elapsedRealtime() - startTime
                }
                // The code is chosen from the exception, the cancel state and the last HTTP
                // status. callEnd passes no exception, so only the cancel and status branches or
                // the else branch can apply.
                val resultCode = computeResultCode(exception, call, httpCode)

                val url = call.request().url().toString()
                // UrlUtils.stripQuery is applied to the full URL, and its result is what gets
                // reported and logged.
                val hostRemovedUrl = UrlUtils.stripQuery(url)
                val errMsg = exception?.message ?: ""
                // additionInfo is only written to the log. The HiidoSDK call below receives just
                // the URL, callTime and resultCode.
                val additionInfo = mapOf(
                    // 域名解析时间
                    Pair("dns", dnsTime.toString()),
                    // connect时间
                    Pair("connect", connectTime.toString()),
                    // request时间
                    Pair("request", requestTime.toString()),
                    // request 字节大小
                    Pair("reqSize", requestSize.toString()),
                    // response时间
                    Pair("response", responseTime.toString()),
                    // response 字节大小
                    Pair("respSize", responseSize.toString()),
                    // 内部结果Code
                    Pair("code", resultCode),
                    // Http请求Code
                    Pair("httpCode", httpCode.toString()),
                    // 错误信息
                    Pair("errMsg", errMsg),
                    // TraceId
                    Pair("traceId", traceId),
                    // 整个http请求的总时间
                    Pair("callTime", callTime.toString()),
                    // 当前使用什么国家地区的地址
                    Pair("country", HttpParamHelper.getCountry()),
                    // 请求协议
                    Pair(
                        "requestProtocol", if (UriProvider.useHttp2) {
                            // requestProtocol comes from the UriProvider.useHttp2 setting at
                            // report time, not from the call. The actual negotiated protocol is
                            // the "protocol" entry from the response.
                            Protocol.HTTP_2
                        } else {
                            Protocol.HTTP_1_1
                        }.toString()
                    ),
                    // response协议
                    Pair("protocol", protocol?.toString() ?: "")
                )
                // 50233 is passed as the first argument of reportReturnCode for every call this
                // listener reports.
                HiidoSDK.instance().reportReturnCode(50233, hostRemovedUrl, callTime, resultCode)
                KLog.i(
                    LOG_TAG,
                    "report: URL:" + hostRemovedUrl + " Time: " + callTime + "  Extra: " + additionInfo + " "
                )
            } catch (t: Throwable) {
                // Any Throwable thrown while building or sending the report is logged here and not
                // rethrown, so the OkHttp callback that called report() does not fail.
                KLog.e(LOG_TAG, "Connect Host Failed", t)
            }
        }

    }

    override fun callStart(call: Call) {
        // A Call that starts again replaces its previous entry, so its timings start fresh.
        mCallMaps[call] = CallMetrics(call)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        mCallMaps[call]?.recordRequestStart()
    }

    override fun responseHeadersStart(call: Call) {
        mCallMaps[call]?.recordResponseStart()
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        // remove() returns the entry and drops it in one step, so each call is reported at most
        // once, whether it ends in callEnd or callFailed.
        mCallMaps.remove(call)?.report()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        // The exception is passed on so computeResultCode can classify it by type.
        mCallMaps.remove(call)?.report(ioe)
    }

    override fun dnsStart(call: Call, domainName: String) {
        mCallMaps[call]?.recordDnsStart()
    }

    override fun dnsEnd(
        call: Call,
        domainName: String,
        inetAddressList: MutableList<InetAddress?>?
    ) {
        mCallMaps[call]?.recordDnsEnd()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        mCallMaps[call]?.recordRequestEnd(request)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        // Status and protocol are stored at response headers, before the body is read, so they are
        // known even if the body later fails.
        mCallMaps[call]?.setHttpCode(response.code())
        mCallMaps[call]?.setProtocol(response.protocol())
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        // The byte count from OkHttp becomes requestSize, and the request timing is closed here.
        // Calls without a body keep the header-only requestTime.
        mCallMaps[call]?.recordRequestBodyEnd(byteCount)
    }

    override fun connectStart(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?) {
        mCallMaps[call]?.recordConnectStart()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        mCallMaps[call]?.recordConnectEnd()
    }

    override fun connectFailed(
        call: Call?,
        inetSocketAddress: InetSocketAddress?,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException?
    ) {
        /*
         * in connectFailed, this method is invoked when connectEnd is not invoked.
         * and the connectTime should be set.
         * see method {@link Socket.connect(SocketAddress endpoint, int timeout)}
         */
        mCallMaps[call]?.recordConnectEnd()
    }

    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        mCallMaps[call]?.recordResponseEnd(byteCount)
    }


    @SuppressLint("MissingPermission")
    private fun computeResultCode(exception: IOException?, call: Call, httpCode: Int): String {
        // 取消请求
        return when {
            call.isCanceled() -> {
                CODE_CANCEL
            }
            // 正常返回
            exception == null && httpCode >= 200 && httpCode < 300 -> {
                CODE_SUCCESS
            }
            // 特殊情况,上层业务逻辑返回错误,如401状态码. 为了区分其中的覆盖,直接把HTTP的状态码复用做错误码
            exception == null && httpCode > 0 -> {
                httpCode.toString()

            }
            // 连接超时,使用Apache-Http-Core的异常
            exception is ConnectTimeoutException -> {
                CODE_CONNECTION_TIMEOUT
            }
            // socket 连接超时
            exception is SocketTimeoutException -> {
                CODE_SOCKET_TIMEOUT
            }
            // SSL
            exception is SSLException -> {
                CODE_SSL_ERROR
            }
            // socket
            exception is SocketException -> {
                CODE_SOCKET_ERROR
            }
            exception is UnknownHostException -> {
                // A DNS failure is split by current connectivity: "-9" when the device reports no
                // network, otherwise "-7".
                if (!NetworkUtils.isNetworkConnected(RuntimeInfo.sAppContext)) {
                    CODE_UNKNOWN_HOST_NO_NET
                } else {
                    CODE_UNKNOWN_HOST
                }
            }
            // 其他错误
            else -> {
                // This branch also covers a call that ends without an exception and with httpCode
                // still -1. It yields "-8" when there is no network, otherwise "-2".
                if (!NetworkUtils.isNetworkConnected(RuntimeInfo.sAppContext)) {
                    CODE_NO_NETWORK_ERROR
                } else {
                    CODE_OTHER
                }
            }
        }
    }


}
