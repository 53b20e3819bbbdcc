/*
 * Process-wide registry of OkHttp clients keyed by an integer client type, reached through a
 * lazily created holder singleton. A base client for type 1 is built on first need with 10-second
 * timeouts, HTTP/1.1 only, and at most four concurrent requests per host. Every other type is
 * derived from it through initOkHttpClient and stored. A lookup of an unregistered type falls back
 * to the base client, so a type must be registered before it is fetched.
 */
package com.yy.mobile.http;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;


import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public class OkhttpClientMgr {

    public static final int DEF_2G_CONNECT_TIMEOUT = 12000;
    public static final int DEF_2G_READ_TIMEOUT = 15000;
    public static final int DEF_3G_CONNECT_TIMEOUT = 10000;
    public static final int DEF_3G_READ_TIMEOUT = 10000;
    public static final int DEF_4G_CONNECT_TIMEOUT = 8000;
    public static final int DEF_4G_READ_TIMEOUT = 6000;
    public static final int DEF_4G_READ_TIMEOUT_IN = 10000;
    public static final int DEF_UNKNOWN_CONNECT_TIMEOUT = 10000;
    public static final int DEF_UNKNOWN_READ_TIMEOUT = 12000;
    public static final int DEF_WIFI_CONNECT_TIMEOUT = 8000;
    public static final int DEF_WIFI_READ_TIMEOUT = 6000;
    public static final int DEFAULT_MAX_REQUEST_PRE_HOST = 4;
    public static final int DEFAULT_READ_TIMEOUT = 10000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 10000;
    public static final int DEFAULT_WRITE_TIMEOUT = 10000;
    public static final int TYPE_BASIC = 1;
    public static final int TYPE_LANVIBEX_DOWNLOAD_FILE = 6;
    public static final int TYPE_LANVIBEX_OLD_API = 2;
    public static final int TYPE_COMMON_PRARMS_API = 4;
    public static final int TYPE_DOWNLOAD_FILE = 5;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_NOIZZ_API = 7;
    private static final List<Protocol> DEFAULT_PROTOCOLS = Util.immutableList(new Protocol[]{Protocol.HTTP_1_1});
    /**
     * One client per type; key 1 holds the base client, which getDefaultClient fills in lazily.
     */
    private ArrayMap<Integer, OkHttpClient> clients = new ArrayMap(7);

    private OkhttpClientMgr() {
    }

    private OkHttpClient getDefaultClient() {
        OkHttpClient defaultClient = this.clients.get(Integer.valueOf(1));
        if (defaultClient != null) {
            return defaultClient;
        }
        defaultClient = initDefaultOkHttpClient();
        // The per-host limit is set on the dispatcher, which OkHttp carries over to clients made
        // with newBuilder. Derived clients therefore share the limit of four unless their builder
        // replaces the dispatcher.
        defaultClient.dispatcher().setMaxRequestsPerHost(4);
        this.clients.put(Integer.valueOf(1), defaultClient);
        return defaultClient;
    }

    public static OkhttpClientMgr getIns() {
        return OkhttpClientMgr.Holder.INSTANCE;
    }

    private OkHttpClient initDefaultOkHttpClient() {
        return new OkHttpClient.Builder().connectTimeout((long) DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS).readTimeout((long) DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout((long) DEFAULT_SOCKET_TIMEOUT, TimeUnit.MILLISECONDS).protocols(DEFAULT_PROTOCOLS).build();
    }

    /**
     * Example: with only type 3 registered, a request for type 5 returns the base client stored
     * under key 1.
     */
    public OkHttpClient getOkHttpClient(@ClientType int type) {
        OkHttpClient client = this.clients.get(Integer.valueOf(type));
        if (client == null) {
            return getDefaultClient();
        }
        return client;
    }

    public void initOkHttpClient(@ClientType int type, @NonNull OkHttpClientBuilder builder) {
        // The callback starts from a builder holding the base client's settings, so any timeouts,
        // protocols and dispatcher it leaves alone carry over. Registering type 1 here replaces
        // the base client used for later derivations.
        OkHttpClient client = builder.build(getDefaultClient().newBuilder());
        this.clients.put(Integer.valueOf(type), client);
    }

    private static class Holder {
        private static final OkhttpClientMgr INSTANCE = new OkhttpClientMgr();

        private Holder() {
        }
    }

    public @interface ClientType {
    }

    public interface OkHttpClientBuilder {
        OkHttpClient build(OkHttpClient.Builder builder);
    }
}
