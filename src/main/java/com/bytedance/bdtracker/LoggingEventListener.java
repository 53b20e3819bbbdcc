/*
 * Logs the stages of an OkHttp call under the tag OkHttpEvent through KLog, from call start
 * through DNS, connect, TLS, headers and bodies to call end or failure. Each override calls its
 * EventListener super method first, then formats a message that usually carries the call's URL
 * from getUrl. Call and connect failures go to the error level with a full stack trace, DNS
 * results and acquired connections go to info, the rest go to debug, and response headers are
 * logged only in debuggable builds.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

import com.bi.basesdk.http.UrlUtils;
import com.yy.mobile.config.BasicConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import tv.athena.klog.api.KLog;

public class LoggingEventListener extends EventListener {
    /**
     * Turns the request URL into a string and passes it through UrlUtils.stripQuery; almost every
     * override calls this, so it runs many times per call and call.request() must not be null.
     */
    public static String getUrl(Call call) {
        return UrlUtils.INSTANCE.stripQuery(call.request().url().toString());
    }

    /**
     * Prefers the X-traceid header and falls back to traceid when the first is missing or empty; a
     * null request or neither header gives an empty string, so callers never get null. Example:
     * only traceid set to abc returns abc.
     */
    public static String getTraceId(Request request) {
        if (request == null) {
            return "";
        }
        String traceId = request.header("X-traceid");
        if (TextUtils.isEmpty(traceId)) {
            traceId = request.header("traceid");
        }
        return traceId == null ? "" : traceId;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Log.getStackTraceString turns the exception and its causes into one string, so the whole
        // trace lands in a single error entry.
        KLog.error("OkHttpEvent", "Call Failed! URL: %s Exception: %s", getUrl(call), Log.getStackTraceString(ioe));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // Logs the full header list of the outgoing request once OkHttp reports the headers as
        // written.
        KLog.debug("OkHttpEvent", "request Headers End! URL: %s  Headers: %s", getUrl(call), request.headers());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Release builds skip this entry; it logs the unstripped URL from call.request().url(),
        // the trace id read from the response's request, and the status code boxed for the format
        // string.
        if (BasicConfig.getInstance().isDebuggable()) {
            KLog.debug("OkHttpEvent", "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ", call.request().url(), getTraceId(response.request()), Integer.valueOf(response.code()), response.headers());
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // The URL is concatenated into the message rather than passed as a format argument, with
        // an empty argument array.
        KLog.debug("OkHttpEvent", "CallStart: URL: " + getUrl(call), new Object[0]);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        KLog.debug("OkHttpEvent", "request Body Start! URL: %s", getUrl(call));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is boxed to Long to fill the %d placeholder, as in responseBodyEnd.
        KLog.debug("OkHttpEvent", "request Body End! URL: %s SIZE:%d", getUrl(call), Long.valueOf(byteCount));
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        KLog.debug("OkHttpEvent", "request Header Start! URL: %s", getUrl(call));
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        KLog.debug("OkHttpEvent", "response Body Start! URL: %s", getUrl(call));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        KLog.debug("OkHttpEvent", "response Body End! URL: %s BodySize: %d", getUrl(call), Long.valueOf(byteCount));
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        KLog.debug("OkHttpEvent", "response Header Start! URL: %s", getUrl(call));
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        KLog.debug("OkHttpEvent", "Call End! URL: %s ", getUrl(call));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        KLog.debug("OkHttpEvent", "Dns Start: Domain: %s  URL: %s ", domainName, getUrl(call));
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        KLog.debug("OkHttpEvent", "Secure Connect Start: URL: %s", getUrl(call));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        KLog.debug("OkHttpEvent", "Secure Connect End: URL: %s Handshake: %s", getUrl(call), handshake);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        KLog.debug("OkHttpEvent", "Connect Start: URL: %s   Address: %s  Proxy: %s ", getUrl(call), inetSocketAddress, proxy);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddresses) {
        super.dnsEnd(call, domainName, inetAddresses);
        // Logged at info with only the domain and the resolved addresses; unlike the other hooks
        // it carries no call URL.
        KLog.info("OkHttpEvent", "Dns End: Domain: %s   Ips: %s", domainName, inetAddresses);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        KLog.debug("OkHttpEvent", "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ", getUrl(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Records the address, proxy and protocol of the failed attempt at error level together
        // with the full stack trace of the exception.
        KLog.error("OkHttpEvent", "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s", getUrl(call), inetSocketAddress, proxy, protocol, Log.getStackTraceString(ioe));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // Null-checks the connection and substitutes empty strings for the hash code and socket;
        // the hash code lets this entry be matched with the later released entry for the same
        // connection.
        KLog.info("OkHttpEvent", "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", getUrl(call), connection, connection != null ? Integer.valueOf(connection.hashCode()) : "", connection != null ? connection.socket() : "");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        // Logs the same connection details as connectionAcquired but at debug level, so the two
        // entries can be paired by hash code.
        KLog.debug("OkHttpEvent", "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", getUrl(call), connection, Integer.valueOf(connection.hashCode()), connection.socket());
    }
}
