/*
 * Runs a batch of requests once, on the OkHttp dispatcher's executor, and reports each outcome to
 * a callback. loadFromCache decodes each request from stored packets. loadFromNet encodes all
 * requests into one POST body, splits the reply into packets by request id, decodes them and
 * stores the cacheable ones. Both loads first call buildResponse, which runs every prepare so each
 * request's info is filled before use. With CACHE_NET the cache result is delivered before the
 * network result, and notifyCallback drops results once cancel has been called.
 */
package com.ixtebex.lang.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.utils.BoxLog;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class WupTask {
    /**
     * Shared by all tasks, so ids stay distinct across concurrent tasks; parseResponse keys reply
     * packets by these ids.
     */
    private static AtomicInteger REQUEST_ID_COUNTER = new AtomicInteger(0);

    private List<WupRequest<?>> requests = new LinkedList<WupRequest<?>>();
    /**
     * Set under the task's lock in execute, so that a second run is rejected.
     */
    private boolean executed;
    /**
     * Assigned in loadFromNet so that cancel can abort the HTTP call in flight.
     */
    private Call call;
    private Object tag;
    /**
     * When this is null, the shared client from Wup is used both for the call and for the
     * executor.
     */
    private OkHttpClient client;

    /**
     * Null entries are skipped, so the task may hold fewer requests than were passed.
     */
    public WupTask(Object t, WupRequest<?>... requests) {
        tag = t;
        if (requests != null) {
            for (WupRequest<?> r : requests) {
                if (r != null) {
                    this.requests.add(r);
                }
            }
        }
    }

    /**
     * The same request objects are registered, so the response later sees whatever decodeAndStore
     * puts into them.
     */
    private WupResponse buildResponse() {
        WupResponse resp = new WupResponse();
        for (WupRequest<?> r : requests) {
            resp.addResult(r);
            r.prepare(r.info);
        }

        return resp;
    }

    private WupResponse loadFromCache() {
        WupResponse resp = buildResponse();
        DataFrom from = DataFrom.Cache;
        // Always SUCCESS: a missing or unreadable entry still yields SUCCESS, with the -1000000
        // code and whatever decode returns for a null packet.
        resp.code = ResponseCode.SUCCESS;
        resp.from = from;
        for (WupRequest<?> r : requests) {
            r.decodeAndStore(from, readCache(r.info));
        }
        return resp;
    }

    private WupResponse loadFromNet() {
        String url = null;
        Exception err = null;
        WupResponse resp = buildResponse();
        resp.from = DataFrom.Net;

        // Offline returns ERR_NET_NULL at once, before the URL is asked for, and the listener's
        // onError is not called.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            resp.code = ResponseCode.ERR_NET_NULL;
            return resp;
        }

        try {
            Request.Builder reqBuilder = new Request.Builder();
            // Constructing the body assigns new ids to every request; the reply lookup after
            // execute depends on those ids.
            RequestBody reqBody = new PacketRequestBody(requests);
            url = Wup.listener != null ? Wup.listener.getUrl() : null;

            // Thrown so the catch below reports it as ERR_BUILD.
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("请求地址不能为空");
            }

            String requestUrl = url;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                requestUrl = "http://" + url;
            }

            reqBuilder.header("Content-Type", "application/multipart-formdata");
            reqBuilder.header("Accept-Encoding", "gzip");
            // Taken from the encoded bytes; the hook runs afterwards, so it can override any
            // header set here.
            long length = reqBody.contentLength();
            BoxLog.debug("Wup", "Content-Length : "+length);
            reqBuilder.header("Content-Length", String.valueOf(length));
            if (Wup.hook != null) {
                Wup.hook.apply(reqBuilder);
            }

            reqBuilder.url(requestUrl).post(reqBody);

            // The tag lets Wup.cancelByTag find this call while it is queued or running.
            if (tag != null) {
                reqBuilder.tag(tag);
            }

            if (getClient() != null) {
                call = getClient().newCall(reqBuilder.build());
            } else {
                call = Wup.getClient().newCall(reqBuilder.build());
            }
        } catch (Throwable e) {
            BoxLog.error("Wup", "Http Exception is : " + e.getMessage());
            e.printStackTrace();
            resp.code = ResponseCode.ERR_BUILD;
            return resp;
        }

        Response httpResp = null;
        try {
            // Synchronous, because this already runs on a dispatcher worker thread.
            httpResp = call.execute();
            if (httpResp.isSuccessful()) {
                String encoding = httpResp.header("Content-Encoding");
                InputStream respStream;
                // Gzip is decoded by hand: OkHttp decompresses transparently only when it added
                // Accept-Encoding itself, and this request sets that header explicitly.
                if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                    GZIPInputStream gzipReqStream = new GZIPInputStream(httpResp.body().byteStream());
                    respStream = gzipReqStream;
                } else {
                    respStream = httpResp.body().byteStream();
                }
                // A null result means the body could not be fully split; it is reported as
                // ERR_PARSE and any packets already parsed are dropped.
                SparseArray<UniPacket> packets = parseResponse(respStream);
                if (packets != null) {
                    for (WupRequest<?> request : requests) {
                        // A request with no matching packet gets null, so its code becomes
                        // -1000000 and writeCache skips it.
                        UniPacket pack = packets.get(request.getRequestId());
                        request.decodeAndStore(DataFrom.Net, pack);
                        writeCache(request.info, request.getCode(DataFrom.Net), pack);
                    }
                    resp.code = ResponseCode.SUCCESS;
                } else {
                    err = new PacketDecodeException();
                    resp.code = ResponseCode.ERR_PARSE;
                }
            } else {
                HttpResponseCodeException exception = new HttpResponseCodeException();
                err = exception;
                if (httpResp != null) {
                    int respcode = httpResp.code();
                    BoxLog.debug("Wup", "http resp code is : " + respcode);
                    exception.mRespCode = respcode;
                }
                resp.code = ResponseCode.ERR_REQUEST;
            }
        } catch (Exception e) {
            // Covers I/O errors, including the exception a call raises after cancel or
            // cancelByTag.
            err = e;
            BoxLog.error("Wup", "Http Exception is : " + err.getMessage());
            resp.code = ResponseCode.ERR_UNKNOW;
            e.printStackTrace();
        } finally {
            // Closing releases the connection on every outcome, parse failure included.
            if (httpResp != null) {
                httpResp.close();
            }
        }

        // Reached only for failures after the call was built, and each of those sets err. Offline
        // and build failures returned earlier without telling the listener.
        if (resp.code != ResponseCode.SUCCESS && Wup.listener != null) {
            Wup.listener.onError(url, err);
        }

        return resp;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Volatile so that a cancel from another thread is seen by the worker thread before it posts a
     * result.
     */
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        // Read into a local because the worker thread may assign call at the same time. If cancel
        // comes before the call exists, only the flag stops delivery and the request is still
        // sent.
        Call tmp = call;
        if (tmp != null) {
            tmp.cancel();
        }
    }

    public void execute(final CachePolicy policy, final ResultCallback callback) {
        synchronized (this) {
            // Checked under the task's lock, so two racing execute calls cannot both get through.
            if (executed) throw new IllegalStateException("该协议对象已经执行过");
            executed = true;
        }
        {
            // Work shares the threads of OkHttp's dispatcher executor rather than using a separate
            // pool.
            ExecutorService dispatch = Wup.getClient().dispatcher().executorService();
            if (getClient() != null) {
                dispatch = getClient().dispatcher().executorService();
            }

            dispatch.execute(new Runnable() {
                @Override
                public void run() {
                    if (policy == CachePolicy.ONLY_CACHE) {
                        notifyCallback(callback, loadFromCache());
                    } else if (policy == CachePolicy.ONLY_NET) {
                        notifyCallback(callback, loadFromNet());
                    } else {
                        // Both loads run one after the other on the same thread, so the callback
                        // receives the Cache result before the Net result.
                        notifyCallback(callback, loadFromCache());
                        notifyCallback(callback, loadFromNet());
                    }
                }
            });
        }
    }

    public void execute(final ResultCallback callback) {
        // The default policy is network only.
        execute(CachePolicy.ONLY_NET, callback);
    }

    private void notifyCallback(final ResultCallback callback, final WupResponse resp) {
        // The flag is checked when posting, not when the posted runnable runs, so a result already
        // posted is still delivered after a cancel.
        if (callback != null && !cancelled) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resp);
                }
            });
        }
    }

    private boolean writeCache(WupRequestInfo info, int code, UniPacket pack) {
        // Both the -1000000 sentinel and any negative server code fail code < 0, so failed replies
        // are never cached.
        if (TextUtils.isEmpty(info.cacheKey) || code < 0 || pack == null) {
            return false;
        }
        String servantName = info.servantName;
        String funcName = info.funcName;
        String cacheKey = info.cacheKey;
        byte[] data = pack.encode();
        // The key joins servant, function and cache key with underscores, for example servant
        // hezi, function f and key p1 give hezi_f_p1; readCache must build the same key in the
        // same namespace.
        return CacheStore.forNamespace("protocel").putBytesWithExpiry(servantName + "_" + funcName + "_" + cacheKey, data, info.cacheTime);
    }

    private UniPacket readCache(WupRequestInfo info) {
        if (TextUtils.isEmpty(info.cacheKey)) {
            return null;
        }
        String servantName = info.servantName;
        String funcName = info.funcName;
        String cacheKey = info.cacheKey;
        // A miss or an undecodable entry yields null, which decodeAndStore turns into the -1000000
        // code.
        byte[] data = CacheStore.forNamespace("protocel").getBytes(servantName + "_" + funcName + "_" + cacheKey);
        if (data == null) {
            return null;
        }

        try {
            UniPacket pack = new UniPacket();
            pack.setEncodeName("UTF-8");
            pack.decode(data);
            return pack;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 响应由多个wup包依次拼接，每个包以4字节大端长度开头（长度包含这4字节）
    private SparseArray<UniPacket> parseResponse(InputStream reader) {
        Exception err = null;
        SparseArray<UniPacket> results = null;

        if (reader == null) {
            return null;
        }

        try {
            results = new SparseArray<UniPacket>();
            byte[] head = new byte[4];

            // One pass per packet; the loop ends without error only when the stream ends exactly
            // on a packet boundary.
            LOOP: while (true) {
                int pos = 0;
                int reps = 0;
                int len = 0;
                int headState = 0;

                // Builds the big-endian length, for example bytes 00 00 01 2C give 300, meaning a
                // 300-byte packet that includes these 4 bytes.
                for (pos = 0; pos < 4; pos++) {
                    reps = reader.read();
                    head[pos] = (byte) reps;
                    // End of stream before the first header byte is a normal end (headState 1);
                    // end of stream in the middle of the header is truncation (-1).
                    if (reps == -1) {
                        if (pos != 0) {
                            headState = -1;
                        } else {
                            headState = 1;
                        }
                        break;
                    }
                    len |= ((head[pos] & 0xff) << ((3 - pos) * 8));
                }

                if (headState == -1 || headState == 1) {
                    if (headState == -1) {
                        err = new Exception("wup响应解包过程中，读取头部不完整");
                    }
                    break LOOP;
                }

                // A length of 4 or less leaves no payload; a length over 2 MiB is rejected, which
                // also bounds the allocation below.
                if (len <= 4 || len > 2 * 1024 * 1024) {
                    err = new Exception("wup响应包解包过程中，包长度异常" + len);
                    break LOOP;
                }

                byte[] data = new byte[len];
                // The header bytes are copied in because the length counts them and the whole
                // buffer is what gets decoded.
                for (int i = 0; i < 4; i++) {
                    data[i] = head[i];
                }

                // read may return fewer bytes than requested, so this loops until len bytes have
                // arrived.
                for (pos = 4; pos < len;) {
                    reps = reader.read(data, pos, len - pos);
                    if (reps == -1) {
                        break;
                    }
                    pos += reps;
                }

                // Since len is greater than 4, the loop ran at least once, so -1 here can only
                // mean the stream ended inside the packet.
                if (reps == -1) {
                    err = new Exception("wup响应包解包过程中，读取包内容不完整");
                    break LOOP;
                }

                try {
                    UniPacket pack = new UniPacket();
                    pack.setEncodeName("UTF-8");
                    pack.decode(data);
                    // A later packet with the same request id replaces an earlier one.
                    results.put(pack.getRequestId(), pack);
                } catch (Throwable e) {
                    err = new Exception("wup响应包解包过程中,解包异常" + e);
                    break LOOP;
                }
            }

            // Any error discards the packets decoded so far; the caller receives null.
            if (err != null) {
                throw err;
            }
        } catch (Exception e) {
            BoxLog.errorWithCause("Wup", e);
            return null;
        }

        return results;
    }

    /**
     * Encodes all requests once, at construction, into one buffer, so contentLength and writeTo
     * report and send the same bytes.
     */
    private static class PacketRequestBody extends RequestBody {

        public static final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
        private byte[] body = null;

        public PacketRequestBody(List<WupRequest<?>> requests) {
            try {
                List<byte[]> chunk_data = new ArrayList<byte[]>();
                int offset = 0;
                int len = 0;
                for (WupRequest<?> r : requests) {
                    // Every request gets a new id from the shared counter, replacing any earlier
                    // one; the id is also written into its packet.
                    r.setRequestId(REQUEST_ID_COUNTER.getAndIncrement());
                    UniPacket pack = new UniPacket();
                    pack.useVersion3();
                    pack.setRequestId(r.getRequestId());
                    pack.setEncodeName("UTF-8");
                    pack.setServantName(r.info.servantName);
                    pack.setFuncName(r.info.funcName);
                    if (!r.info.params.isEmpty()) {
                        for (String key : r.info.params.keySet()) {
                            pack.put(key, r.info.params.get(key));
                        }
                    }

                    byte[] data = pack.encode();
                    len += data.length;
                    chunk_data.add(data);
                }

                // The encoded packets are joined back to back, with no separator between them.
                byte[] data = new byte[len];
                for (byte[] chunk : chunk_data) {
                    System.arraycopy(chunk, 0, data, offset, chunk.length);
                    offset += chunk.length;
                }
                body = data;
            } catch (Throwable e) {
                // On failure body stays null, so contentLength falls back to RequestBody's default
                // of -1.
                BoxLog.errorWithMessage(this, "构建请求包异常", e);
            }
        }

        @Override
        public long contentLength() throws IOException {
            if (body != null) {
                BoxLog.info("WupRequestBody", "WupRequestBody contentLength:" + body.length);
                return body.length;
            }
            return super.contentLength();
        }

        @Override
        public MediaType contentType() {
            return MEDIA_TYPE;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sink.write(body);
        }
    }
}
