/*
 * Runs a batch of WupRequest objects against either the local cache or the network, fills each
 * request's result and returns the outcome as a WupResponse. Both paths start with
 * prepareResponse, which asks each request to configure itself and registers it in the response.
 * The network path encodes all requests into one body and posts it to the URL from WupConfig's
 * listener. It then splits the reply into length-prefixed UniPackets, matches them back by request
 * id, and caches each usable packet under servant_function_cacheKey. The cache path reads the same
 * keys. notifyCallback delivers a response on the main thread unless canceled is set.
 */
package com.yy.network.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.bdtracker.BackgroundTasks;
import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.StorageUtils;
import com.ixtebex.lang.db.cache.CacheStore;
import com.yy.network.util.DataFrom;
import com.yy.network.util.NetworkUtils2;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WupExecutor {
    /**
     * Static, so ids are distinct across every executor in the process; reply packets are matched
     * to requests by these ids.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);

    private Call call;
    private OkHttpClient client;
    private List<WupRequest<?>> requests;
    /**
     * Volatile because another thread may set it; once it is true, notifyCallback drops results.
     */
    volatile boolean canceled;
    private Object tag;

    public static int nextId() {
        return idCounter.getAndIncrement();
    }

    /**
     * The code is always SUCCESS, even when entries are missing; a request without an entry
     * receives a null packet and ends with the default return code.
     */
    final WupResponse loadFromCache() {
        WupResponse response = prepareResponse();
        DataFrom from = DataFrom.Cache;
        response.code = ResponseCode.SUCCESS;
        response.from = from;
        for (WupRequest<?> request : requests) {
            request.handlePacket(from, readFromCache(request.info));
        }
        return response;
    }

    /**
     * Blocks the calling thread. It sets ERR_NET_NULL when there is no network and ERR_BUILD when
     * building fails; neither case reaches the listener. ERR_REQUEST, ERR_PARSE and ERR_UNKNOW are
     * reported through listener.onError.
     */
    final WupResponse requestFromNet() {

        WupResponse response = prepareResponse();
        response.from = DataFrom.Net;

        if (!NetworkUtils2.isNetworkAvailable()) {
            response.code = ResponseCode.ERR_NET_NULL;
            return response;
        }

        String url = null;
        try {
            Request.Builder bobo = new Request.Builder();
            // Building the body gives every request a fresh id, so this must happen before the
            // reply is matched by id.
            WupRequestBody body = new WupRequestBody(requests);

            url = WupConfig.listener != null ? WupConfig.listener.getUrl() : null;
            // An empty URL is thrown here so the catch below turns it into ERR_BUILD.
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("getResultFromNet url isEmpty");
            }

            final String tempUrl = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;

            bobo.header("Content-Type", "application/multipart-formdata");
            bobo.header("Accept-Encoding", "gzip");
            // If encoding failed, contentLength falls back to RequestBody's default of -1, and
            // that value is what the header gets.
            bobo.header("Content-Length", String.valueOf(body.contentLength()));

            if (WupConfig.interceptor != null) {
                WupConfig.interceptor.customize(bobo);
            }

            bobo.url(tempUrl).post(body);
            if (tag != null) {
                bobo.tag(tag);
            }

            // The executor's own client takes priority; otherwise the shared default client is
            // used.
            if (getClient() != null) {
                call = getClient().newCall(bobo.build());
            } else {
                call = WupConfig.getDefaultClient().newCall(bobo.build());
            }
        } catch (Throwable e) {
            LogUtil.logErrorWithTag("Wup", "Http Exception is : " + e.getMessage());
            e.printStackTrace();
            response.code = ResponseCode.ERR_BUILD;
            return response;
        }

        Exception tempEx = null;
        InputStream is = null;
        Response httpResp = null;

        try {

            // OkHttp's execute is synchronous, so this call waits for the full response headers.
            httpResp = call.execute();

            if (!httpResp.isSuccessful()) {
                HttpResponseCodeException ex = new HttpResponseCodeException();
                if (httpResp != null) {
                    int respCode = httpResp.code();
                    LogUtil.logError("http resp code is : " + respCode);
                    ex.mRespCode = respCode;
                }
                tempEx = ex;
                response.code = ResponseCode.ERR_REQUEST;
            } else {
                String contentEncoding = httpResp.header("Content-Encoding");
                // Accept-Encoding was set explicitly, and in that case OkHttp does not decompress
                // the body itself, so the gzip stream is unwrapped here.
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(httpResp.body().byteStream());
                } else {
                    is = httpResp.body().byteStream();
                }

                SparseArray<UniPacket> packets = parsePackets(is);
                if (packets == null) {
                    tempEx = new PacketDecodeException();
                    response.code = ResponseCode.ERR_PARSE;
                } else {
                    for (WupRequest<?> request : requests) {
                        // When no packet carries this id, the result is null; handlePacket still
                        // runs and keeps the default return code, and writeToCache skips the null
                        // packet.
                        UniPacket packet = packets.get(request.getRequestId());
                        request.handlePacket(DataFrom.Net, packet);
                        writeToCache(request.info, request.getRetCode(DataFrom.Net), packet);
                    }

                    response.code = ResponseCode.SUCCESS;
                }
            }

        } catch (Exception e) {
            LogUtil.logErrorWithTag("Wup", "Http Exception is : " + e.getMessage());
            response.code = ResponseCode.ERR_UNKNOW;
            tempEx = e;
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the stream and response are released on both success
            // and exception.
            StorageUtils.closeQuietly(is);
            if (httpResp != null) {
                httpResp.close();
            }
        }

        // Build failures returned earlier, so only failures during the exchange or parsing reach
        // the listener.
        if (response.code != ResponseCode.SUCCESS) {
            if (null != WupConfig.listener) {
                WupConfig.listener.onError(url, tempEx);
            }
        }

        return response;
    }


    /**
     * configure runs on every call, so a request's settings are rebuilt for both the cache path
     * and the network path. The IllegalArgumentException is not caught here and reaches the
     * caller.
     */
    private WupResponse prepareResponse() {
        WupResponse response = new WupResponse();
        for (WupRequest<?> request : requests) {
            response.addRequest(request);
            request.configure(request.info);
            // The empty-name check applies only while NetworkUtils2.isEnabled() returns true;
            // otherwise such requests go ahead.
            if (NetworkUtils2.isEnabled() && (TextUtils.isEmpty(request.info.servantName) || TextUtils.isEmpty(request.info.funcName))) {
                throw new IllegalArgumentException("协议配置异常,方法名或函数名不能为空" + request.getClass().getSimpleName());
            }
        }
        return response;
    }

    public OkHttpClient getClient() {
        return client;
    }

    final void notifyCallback(final ResponseCallback callback, final WupResponse response) {
        if (callback == null) return;
        // canceled is checked only when posting; the posted runnable does not check it again.
        if (canceled) return;
        BackgroundTasks.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }

    /**
     * Returns null when there is no cache key, no stored entry or the stored bytes fail to decode.
     * For example, servant "svc", function "fn" and key "p1" read the entry "svc_fn_p1".
     */
    private UniPacket readFromCache(RequestInfo info) {
        if (TextUtils.isEmpty(info.cacheKey)) {
            return null;
        }

        String sName = info.servantName;
        String fName = info.funcName;
        String cKey = info.cacheKey;

        byte[] data = CacheStore.getDefault().getBytes(sName + "_" + fName + "_" + cKey);

        if (data == null) {
            return null;
        }
        try {
            UniPacket packet = new UniPacket();
            packet.setEncodeName("UTF-8");
            packet.decode(data);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean writeToCache(RequestInfo info, int mRetCode, UniPacket packet) {
        // Negative return codes, including the default -1000000, are never cached, so only replies
        // that carry a code of zero or more are stored.
        if (TextUtils.isEmpty(info.cacheKey) || mRetCode < 0 || packet == null) {
            return false;
        }

        String sName = info.servantName;
        String fName = info.funcName;
        String cKey = info.cacheKey;

        byte[] data = packet.encode();
        return CacheStore.getDefault().putBytes(sName + "_" + fName + "_" + cKey, data);
    }

    /**
     * Reads frames until the stream ends. Each frame starts with a 4-byte big-endian length that
     * counts those 4 bytes too. Any truncated frame, bad length or decode error makes the whole
     * result null, even if earlier frames parsed.
     */
    private SparseArray<UniPacket> parsePackets(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            SparseArray<UniPacket> packets = new SparseArray<>();

            int readBytesFlag = 0;   // -1 数据流不完整 0 正常返回 1读到流结尾
            int headerLen = 0;
            byte tempHeaderBytes[] = new byte[4];
            Exception ex = null;

            while (true) {
                readBytesFlag = 0;
                headerLen = 0;

                // 获取包头长度
                for (int i = 0; i < 4; i++) {
                    // The header is read one byte at a time. End of stream at the first byte means
                    // a clean finish; end of stream at a later byte means a truncated header.
                    int readValue = inputStream.read();
                    tempHeaderBytes[i] = (byte) readValue;
                    // 返回-1时,说明数据流已经读取完毕
                    if (readValue == -1) {
                        // 包头判断是否完整,肯定是按照4个字节读取,除非已经是数据流结尾
                        if (i != 0) {
                            readBytesFlag = -1;
                        } else {
                            // 完整的数据流已经结束
                            readBytesFlag = 1;
                        }
                        break;
                    }
                    // The & 0x00FF undoes sign extension; byte i is shifted by (3 - i) * 8. For
                    // example, 00 00 01 02 gives 258.
                    headerLen += (tempHeaderBytes[i] & 0x00FF) << ((3 - i) * 8);
                }

                if (readBytesFlag == -1 || readBytesFlag == 1) {
                    if (readBytesFlag == -1) {
                        ex = new Exception("wup响应解包过程中，读取头部不完整");
                    }
                    break;
                }

                // Accepts lengths from 5 up to 2 MiB (2097152). A length whose top bit is set
                // comes out negative and is also rejected.
                if (headerLen > 4 && headerLen <= 2 * 1024 * 1024) {

                    int totalRead = 0;
                    byte[] responseBytes = new byte[headerLen];

                    // The length prefix is copied back because the decoder is given the whole
                    // frame, header included.
                    for (int i = 0; i < 4; i++) {
                        responseBytes[i] = tempHeaderBytes[i];
                    }

                    totalRead = 4;

                    // read may return fewer bytes than asked for, so the loop continues until the
                    // frame is complete.
                    while (headerLen - totalRead > 0) {
                        int bytesReadTemp = inputStream.read(responseBytes, totalRead, headerLen - totalRead);
                        if (bytesReadTemp == -1) {
                            readBytesFlag = -1;
                            break;
                        }
                        totalRead += bytesReadTemp;
                    }

                    if (readBytesFlag == -1) {
                        ex = new Exception("wup响应包解包过程中，读取包内容不完整");
                        break;
                    }

                    try {
                        UniPacket packet = new UniPacket();
                        packet.setEncodeName("UTF-8");
                        packet.decode(responseBytes);
                        // Keyed by the id inside the packet; a duplicate id replaces the earlier
                        // packet.
                        packets.put(packet.getRequestId(), packet);
                    } catch (Throwable ee) {
                        ex = new Exception("wup响应包解包过程中,解包异常" + ee);
                        break;
                    }

                } else {
                    ex = new Exception("wup响应包解包过程中，包长度异常" + headerLen);
                    break;
                }
            }

            if (ex != null) {
                // The stored error is thrown so that the single catch below logs it and returns
                // null.
                throw ex;
            }
            return packets;

        } catch (Exception e) {
            LogUtil.logErrorWithTag("Wup", e);
            return null;
        }

    }

}
