/*
 * Runs one protocol request over HTTP with OkHttp and turns the JSON response into an object of
 * request.getDataType() with Gson. It builds and sends the request the same way as the raw
 * variant: a connectivity check, then the strategy-chosen address, then a GET query or POST form
 * carrying the added "version" and "os". The typed value goes into request.netData, and the
 * untouched body is cached under a "bi_" prefixed key. fetchFromCache reads that key and
 * deserializes it again into request.cacheData, and deliver hands a result to the main thread
 * unless canceled.
 */
package com.ixtebex.lang.net;

import android.text.TextUtils;

import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.net.Address.AddressStrategy;
import com.ixtebex.lang.net.Address.AddressStrategyFactory;
import com.ixtebex.lang.net.Address.ServerAddress;
import com.ixtebex.lang.utils.BoxLog;
import com.ixtebex.lang.utils.CommonUtils;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TypedProtoCall {

    /**
     * Lazily read from the package info on the first request that finds it empty, then shared by
     * every instance.
     */
    private static String appVersion;

    /**
     * Assigned only after the whole request is built; any build failure returns before it is set.
     */
    private Call call;
    private ProtoRequest request;
    /**
     * Volatile because cancellation may be set from a thread other than the one that calls
     * deliver.
     */
    volatile boolean canceled;

    public TypedProtoCall(Object tag, ProtoRequest request) {
        this.tag = tag;
        this.request = request;
    }

    /**
     * 从服务端获取数据
     */
    final ProtoResult fetchFromNet() {
        ProtoResult protoResult = new ProtoResult(request, DataFrom.Net);
        request.prepare(request.config);

        // 无网直接返回
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            protoResult.code = ErrorCode.NO_NETWORK;
            return protoResult;
        }

        // The chosen address is held through the whole call so a failure can be reported against
        // exactly that server.
        AddressStrategy addressStrategy = AddressStrategyFactory.strategyFor(request.config.addressType);
        ServerAddress address = addressStrategy.getCurrentAddress();

        try {
            String api = request.config.apiName;
            // Thrown inside the try, so it surfaces as REQUEST_ERROR rather than as an exception.
            if (TextUtils.isEmpty(api)) {
                throw new NullPointerException("协议api不能为空");
            }

            StringBuilder url = new StringBuilder();
            url.append("http://");
            url.append(address);
            url.append("/");
            url.append(api);
            // The map receives "version" and "os" below, replacing any entries of the same name.
            Map<String, Object> jsonMap = request.config.getParams();
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = CommonUtils.getAppPackageInfo().versionName;
            }
            jsonMap.put("version", appVersion);
            jsonMap.put("os", "Android");

            Request.Builder builder = new Request.Builder();
            if (tag != null) {
                builder.tag(tag);
            }
            // Keys join as "k=v" pairs separated by "&" in the map's iteration order; values are
            // URL-encoded, and a null value throws and becomes REQUEST_ERROR.
            if (RequestMethod.GET == request.config.method) {
                boolean firstPar = true;
                url.append("?");
                for (String key : jsonMap.keySet()) {
                    if (firstPar) {
                        firstPar = false;
                    } else {
                        url.append("&");
                    }
                    url.append(key);
                    url.append("=");
                    url.append(URLEncoder.encode(jsonMap.get(key).toString()));
                }
                builder.url(url.toString()).build();
            } else {
                // POST sends the same map as a form body, calling toString on each value.
                Set<String> keySet = jsonMap.keySet();
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String key : keySet) {
                    formBuilder.add(key, jsonMap.get(key).toString());
                }
                FormBody body = formBuilder.build();

                long contentLength = body.contentLength();
                BoxLog.warn("ProtoCall", "Content-Length : " + contentLength);

                // The header value is the byte length of the encoded form, computed just above.
                builder.header("Content-Length", String.valueOf(contentLength));
                builder.url(url.toString()).post(body).build();
            }
            // A client set on this call takes precedence; otherwise the shared Wup client is used.
            if (getClient() != null) {
                call = getClient().newCall(builder.build());
            } else {
                call = Wup.getClient().newCall(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            protoResult.code = ErrorCode.REQUEST_ERROR;
            return protoResult;
        }

        try {
            // A blocking call that must run off the main thread.
            Response response = call.execute();

            if (response.isSuccessful()) {
                String content = response.body().string();
                // A new Gson is created for each successful response.
                Gson gson = new Gson();
                if (request.config.unwrapData) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(content).getAsJsonObject();
                    protoResult.code = jsonObject.get("code").getAsInt();
                    String msg = jsonObject.get("msg").getAsString();
                    // Only the "data" element is converted to getDataType(). If "data" is absent
                    // or JSON null, Gson returns null and netData becomes null without an error.
                    request.netData = gson.fromJson(jsonObject.get("data"), request.getDataType());
                } else {
                    protoResult.code = 1;
                    // The whole body is converted, and the code becomes 1 whatever the JSON
                    // contains.
                    request.netData = gson.fromJson(content, request.getDataType());
                }

                // 结果存入缓存
                if (!TextUtils.isEmpty(request.config.cacheKey) && protoResult.code >= 0 && !TextUtils.isEmpty(content)) {
                    String apiName = request.config.apiName;
                    String cacheKey = request.config.cacheKey;
                    CacheStore.forNamespace("protocel").putString("bi_" + apiName + "_" + cacheKey, content,
                            request.config.retryCount);
                }

            } else {
                // A non-2xx status closes the body, gives HTTP_ERROR and reports the address as
                // failed.
                if (response != null) {
                    BoxLog.error("Wup", "http resp code is : " + response.code());
                    response.close();
                }
                protoResult.code = ErrorCode.HTTP_ERROR;
                addressStrategy.onAddressFailed(address);
            }
        } catch (Exception e) {
            BoxLog.error("Wup", "Http Exception is : " + e.getMessage());
            addressStrategy.onAddressFailed(address);
            protoResult.code = ErrorCode.RESPONSE_ERROR;
            e.printStackTrace();
        }

        return protoResult;
    }

    /**
     * 从缓存获取数据
     */
    final ProtoResult fetchFromCache() {
        // Never touches the network or an address strategy.
        ProtoResult protoResult = new ProtoResult(request, DataFrom.Cache);
        request.prepare(request.config);
        RequestConfig config = request.config;
        // Unlike fetchFromNet, an empty api throws out of this method.
        if (TextUtils.isEmpty(config.apiName)) {
            throw new NullPointerException("协议api不能为空");
        }

        // 缓存结果
        String content = null;
        // Without a cacheKey, or with no stored entry, the result keeps its initial code and no
        // cacheData.
        if (!TextUtils.isEmpty(config.cacheKey)) {
            String apiName = config.apiName;
            String cacheKey = config.cacheKey;
            content = CacheStore.forNamespace("protocel").getString("bi_" + apiName + "_" + cacheKey);
            if (!TextUtils.isEmpty(content)) {
                try {
                    Gson gson = new Gson();
                    if (config.unwrapData) {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(content).getAsJsonObject();
                        protoResult.code = jsonObject.get("code").getAsInt();
                        String msg = jsonObject.get("msg").getAsString();
                        request.cacheData = gson.fromJson(jsonObject.get("data"), request.getDataType());
                    } else {
                        // A cache hit in raw mode sets code 0, then converts the whole stored body
                        // to getDataType().
                        protoResult.code = 0;
                        request.cacheData = gson.fromJson(content, request.getDataType());
                    }
                } catch (Exception e) {
                    // If the stored text no longer matches the JSON shape or the target type, the
                    // result is RESPONSE_ERROR and cacheData is left as it was.
                    e.printStackTrace();
                    protoResult.code = ErrorCode.RESPONSE_ERROR;
                }
            }
        }

        return protoResult;
    }

    /**
     * 获取okhttp 实例
     */
    public OkHttpClient getClient() {
        return client;
    }

    private OkHttpClient client;

    // 请求Tag
    private Object tag;

    /**
     * The callback runs later on the main thread, and canceled is checked only before posting.
     */
    final void deliver(final ResponseCallback callback, final ProtoResult result) {
        if (callback != null && !canceled) {
            ThreadUtils.postToMain(new Runnable() {

                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

}
