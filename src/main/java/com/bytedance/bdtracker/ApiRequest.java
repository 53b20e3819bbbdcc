/*
 * Subclasses supply prepare() and createCall(). Only a subclass that needs a distinct POST call
 * overrides createPostCall(); otherwise a request with options.post set still goes out through
 * createCall().
 */
package com.bytedance.bdtracker;

import com.yy.network.http.respon.HttpResponse;

import retrofit2.Call;

/**
 * A request sent through HttpMaster. prepare() fills the options before the call is made; the call comes
 * from createPostCall() when the options ask for a POST, else from createCall().
 */
public abstract class ApiRequest<T> {

    /** Options of this request. */
    public final Options options = new Options();

    /** Fills the options and parameters; called by HttpMaster before the call is made. */
    public abstract void prepare();

    /** The POST form of the call; by default the same as createCall(). */
    public Call<HttpResponse<T>> createPostCall() {
        // Without an override, the post flag changes nothing about the call that is made.
        return createCall();
    }

    /** The call of this request. */
    public abstract Call<HttpResponse<T>> createCall();

    /**
     * One instance per request; prepare() is where post gets set, before the call is chosen.
     */
    public static final class Options {
        /** Whether the request goes out as a POST (createPostCall()) instead of createCall(). */
        public boolean post;
    }
}
