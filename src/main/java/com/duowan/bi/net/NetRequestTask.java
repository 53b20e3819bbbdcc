/*
 * Runs one NetRequest on a background thread and posts each NetResult to a ResultCallback on the
 * main thread. The CachePolicy selects cache only, network only, or cache then network. The
 * network path builds a GET URL or form POST from the pooled host and the request parameters, adds
 * identity headers, and applies the request's timeouts. It then parses the JSON into the request
 * object and stores successful JSON in a namespaced cache, which readCache later parses the same
 * way. A task can be executed only once.
 */
package com.duowan.bi.net;

import android.text.TextUtils;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.Address.AddressPool;
import com.duowan.bi.net.Address.AddressProvider;
import com.duowan.bi.net.Address.HostAddress;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DeviceInfoUtils;
import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络一次请求处理,不可复用
 */
public class NetRequestTask {

    /**
     * Attached to the OkHttp request so HttpRequests.cancelByTag can find the call.
     */
    private Object tag;
    NetRequest request;
    private Call call;
    private boolean executing;
    /**
     * Shared by all tasks and filled from the package info on the first network call.
     */
    private static String appVersion;
    // 已经取消的任务
    volatile boolean cancelled;

    public NetRequestTask(Object tag, NetRequest request) {
        this.tag = tag;
        this.request = request;
    }

    /**
     * When null, the network call uses Wup's shared client.
     */
    private OkHttpClient client;

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void execute(final ResultCallback callback) {
        execute(CachePolicy.ONLY_NET, callback);
    }

    /**
     * Policies other than ONLY_CACHE and ONLY_NET deliver twice, first the cached result and then
     * the network one, so callers should check dataFrom. The work runs on the executor of Wup's
     * dispatcher because executeNet blocks on the HTTP call.
     */
    public void execute(final CachePolicy cachePolicy, final ResultCallback callback) {
        // The flag is tested and set under the lock so two threads cannot both start the task; a
        // second call throws IllegalStateException.
        synchronized (this) {
            if (executing) throw new IllegalStateException("该协议对象已经执行过");
            executing = true;
        }
        Wup.getClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                if (cachePolicy == CachePolicy.ONLY_CACHE) {
                    NetResult result = readCache();
                    deliver(callback, result);
                } else if (cachePolicy == CachePolicy.ONLY_NET) {
                    NetResult result = executeNet();
                    deliver(callback, result);
                } else {
                    NetResult result = readCache();
                    deliver(callback, result);//这里先走一下缓存

                    result = executeNet();
                    deliver(callback, result);
                }
            }
        });
    }

    private void deliver(final ResultCallback callback, final NetResult result) {
        // cancelled is checked when posting, not when the callback later runs on the main thread.
        if (callback == null || cancelled) return;
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private NetResult executeNet() {
        //创建响应
        final NetResult result = new NetResult(request, DataFrom.Net);
        // prepare fills request.params before use; when the cache is read first, it runs twice on
        // the same params.
        request.prepare(request.params);

        //网络判断
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            result.code = ErrorCode.ERR_NO_NETWORK;
            return result;
        }

        //添加请求
        AddressPool pool = AddressProvider.getPool(request.params.addressType);
        // Uses the pool's current host. Any HTTP error or exception below moves that host to the
        // end, so later requests try another host first.
        final HostAddress address = pool.current();
        try {
            String apiName = request.params.apiName;
            // Thrown here so the catch below turns a missing api name into ERR_BUILD_REQUEST.
            if (TextUtils.isEmpty(apiName)) {
                throw new NullPointerException("协议api不能为空");
            }
            StringBuilder url = new StringBuilder().append("http://").append(address).append("/").append(apiName);
            Map<String, Object> params = request.params.getParams();

            if (TextUtils.isEmpty(appVersion))
                appVersion = CommonUtils.getPackageInfo3().versionName;
            // These keys go into the request's own parameter map and override any caller values
            // with the same names.
            params.put("version", appVersion);
            params.put("os", "Android");

            Request.Builder requestBuilder = new Request.Builder();

            if (tag != null) {
                requestBuilder.tag(tag);
            }

            requestBuilder.removeHeader("User-Agent").header("User-Agent", CommonUtils.getUserAgent());

            requestBuilder.header("Dw-Ua", CommonUtils.getClientVersionTag());
            requestBuilder.header("Dw-Hd", CommonUtils.getHdid2());
            requestBuilder.header("Dw-ODI", DeviceInfoUtils.getDeviceSignature());
            // The uid header is sent whenever a stored profile has an id, even if the user is not
            // fully logged in.
            if (UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
                requestBuilder.header("Dw-Uid", String.valueOf(UserModel.getProfile().tId.lUid));
            }
            if (!TextUtils.isEmpty(request.params.accessToken)) {
                requestBuilder.header("Dw-At", request.params.accessToken);
            }

            // GET puts every non-null parameter, URL-encoded, into the query string in HashMap
            // iteration order; POST sends them as a form body instead.
            if (RequestMethod.GET == request.params.method) {
                url.append("?");
                Set<String> keySet = params.keySet();
                boolean isFirst = true;
                for (String key : keySet) {
                    if (!isFirst) url.append("&");
                    else isFirst = false;
                    Object value = params.get(key);
                    if (value != null) {
                        url.append(key).append("=").append(URLEncoder.encode(value.toString()));
                    }
                }
                requestBuilder.url(url.toString()).build();
            } else {
                Set<String> keySet = params.keySet();
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (String key : keySet) {
                    Object value = params.get(key);
                    if (value != null) {
                        bodyBuilder.add(key, params.get(key).toString());
                    }
                }
                FormBody body = bodyBuilder.build();
                requestBuilder.header("Content-Length", String.valueOf(body.contentLength()));

                requestBuilder.url(url.toString()).post(body).build();
            }
            // 按协议参数设置超时(如视频生成为60s)
            OkHttpClient cl = (client != null ? client : Wup.getClient()).newBuilder()
                    .connectTimeout(request.params.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(request.params.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(request.params.writeTimeout, TimeUnit.SECONDS)
                    .build();
            // newBuilder shares the base client's connection pool and dispatcher while applying
            // this request's timeouts in seconds, 30 each by default.
            call = cl.newCall(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            result.code = ErrorCode.ERR_BUILD_REQUEST;
            return result;
        }

        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                String json = response.body().string();

                Gson gson = new Gson();
                // A wrapped response must be a JSON object with code, msg and data fields. A
                // missing field or bad JSON throws and ends as ERR_EXCEPTION. Only data is parsed,
                // using getDataType.
                if (request.params.wrapped) {
                    JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                    result.code = object.get("code").getAsInt();
                    result.message = object.get("msg").getAsString();
                    Type dataType = request.getDataType();

                    if(dataType == null)
                        request.parsedResult = android.R.attr.data;
                    else
                        request.parsedResult = gson.fromJson(object.get("data"), dataType);

                } else {
                    // Unwrapped bodies carry no code, so success is set to CODE_OK and the whole
                    // body is parsed with getResponseType.
                    result.code = ErrorCode.CODE_OK;
                    request.parsedResult = gson.fromJson(json, request.getResponseType());
                }

                // Stores the raw JSON only when there is a cacheKey, the code is zero or more, and
                // the body is non-empty. The key is bi_ plus apiName, _ and cacheKey, for example
                // bi_list_p1, and it is kept for cacheTime.
                if (!TextUtils.isEmpty(request.params.cacheKey)
                        && result.code >= 0 && !TextUtils.isEmpty(json)) {
                    String apiName = request.params.apiName;
                    String cacheKey = request.params.cacheKey;
                    String key = new StringBuilder("bi_").append(apiName).append("_")
                            .append(cacheKey).toString();
                    CacheStore.forNamespace("protocel").putString(key, json, request.params.cacheTime);
                }
            } else {
                // Non-2xx status: message holds the status and reason, such as 404,Not Found, and
                // address records the failing host and port.
                result.code = ErrorCode.ERR_HTTP;
                result.message = response.code() + "," + response.message();
                result.address = address == null ? "noIp" : address.host + ":" + address.port;

                pool.moveToEnd(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = ErrorCode.ERR_EXCEPTION;
            result.message = e.toString();
            result.address = address == null ? "noIp" : address.host + ":" + address.port;
            pool.moveToEnd(address);
        }
        return result;
    }


    /**
     * Reads the JSON stored by executeNet under the same key and parses it into cachedResult. An
     * empty api name is thrown out of this method rather than turned into an error code.
     */
    private NetResult readCache() {
        NetResult result = new NetResult(request, DataFrom.Cache);
        request.prepare(request.params);
        RequestParams params = request.params;
        if (TextUtils.isEmpty(params.apiName)) {
            throw new NullPointerException("协议api不能为空");
        }
        // With no cacheKey, or on a cache miss, the result keeps NetResult's default ERR_DEFAULT
        // code.
        if (!TextUtils.isEmpty(params.cacheKey)) {
            String key = new StringBuilder("bi_").append(params.apiName).append("_")
                    .append(params.cacheKey).toString();
            String cacheContent = null;
            try {
                cacheContent = CacheStore.forNamespace("protocel").getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(cacheContent)) {
                try {
                    Gson gson = new Gson();
                    if (params.wrapped) {
                        JsonObject object = new JsonParser().parse(cacheContent).getAsJsonObject();
                        result.code = object.get("code").getAsInt();
                        result.message = object.get("msg").getAsString();
                        Type dataType = request.getDataType();

                        if(dataType == null)
                            request.cachedResult = android.R.attr.data;
                        else
                            request.cachedResult = gson.fromJson(object.get("data"), dataType);
                    } else {
                        // Unwrapped cache hits report code 0 while network success reports 1; both
                        // count as success because only negative codes mean failure.
                        result.code = 0;
                        request.cachedResult = gson.fromJson(cacheContent, request.getResponseType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Corrupt cached JSON is reported as ERR_EXCEPTION, and under the mixed policy
                    // the network call still follows.
                    result.code = ErrorCode.ERR_EXCEPTION;
                }
            }
        }
        return result;
    }
}
