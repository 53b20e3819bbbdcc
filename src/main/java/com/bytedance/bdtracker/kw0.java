package com.bytedance.bdtracker;

import com.yy.network.http.respon.HttpResponse;

import retrofit2.Call;

/**
 * A request sent through HttpMaster. a() fills the options before the call is made; the call comes
 * from b() when the options ask for a POST, else from c().
 */
public abstract class kw0<T> {

    /** Options of this request. */
    public final a a = new a();

    /** Fills the options and parameters; called by HttpMaster before the call is made. */
    public abstract void a();

    /** The POST form of the call; by default the same as c(). */
    public Call<HttpResponse<T>> b() {
        return c();
    }

    /** The call of this request. */
    public abstract Call<HttpResponse<T>> c();

    public static final class a {
        /** Whether the request goes out as a POST (b()) instead of c(). */
        public boolean b;
    }
}
