/*
 * Generic over the payload type, but HttpRequestTask calls it as a raw type, so delivered data is
 * not checked against T when it is passed.
 */
package com.bytedance.bdtracker;

import com.yy.network.http.respon.ApiError;
import com.yy.network.util.DataFrom;

/**
 * Result listener of a request sent through HttpMaster: the data of a successful response, or the
 * error, each with where it came from.
 */
public interface HttpResponseListener<T> {

    void onSuccess(DataFrom from, T data);

    void onError(DataFrom from, ApiError error);
}
