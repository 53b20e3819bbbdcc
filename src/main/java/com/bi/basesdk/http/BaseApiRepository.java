/*
 * Base for Retrofit repositories: the constructor asks the subclass for its hosts and api type,
 * builds Retrofit on the shared OkHttp client with the same converter chain as BaseApiClient, and
 * keeps the result in api.
 */
package com.bi.basesdk.http;

import com.yy.mobile.http.OkhttpClientMgr;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A repository over one Retrofit api of type T, made on creation against the host that the
 * subclass names for the current environment.
 *
 * @param <T> the Retrofit interface
 */
public abstract class BaseApiRepository<T> {

    protected T api;

    protected BaseApiRepository() {
        // Runs from the superclass constructor, so the overrides cannot use subclass fields; the
        // host is read once, so a later environment change needs a new repository.
        api = new Retrofit.Builder()
                .baseUrl(getEnvHost().getDefaultHost())
                .addConverterFactory(MetricsConverterFactory.INSTANCE)
                .addConverterFactory(new ResponseConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkhttpClientMgr.getIns().getOkHttpClient(4))
                .build()
                .create(getType());
    }

    /** The server's hosts. */
    protected abstract UriHost getEnvHost();

    protected abstract Class<T> getType();
}
