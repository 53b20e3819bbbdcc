/*
 * Retrofit download call. @Url takes the full address on each call, and @Streaming leaves the body
 * unbuffered so it can be written to disk as it arrives.
 */
package com.bytedance.bdtracker;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit service of the download client.
 */
public interface DownloadApiService {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
