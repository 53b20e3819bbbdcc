package com.bytedance.bdtracker;

import com.yy.network.http.respon.ApiError;
import com.yy.network.util.DataFrom;

/**
 * Result listener of a request sent through HttpMaster: the data of a successful response, or the
 * error, each with where it came from.
 */
public interface hw0<T> {

    void a(DataFrom from, T data);

    void a(DataFrom from, ApiError error);
}
