/*
 * A single-instance enum that builds one Retrofit client and tracks running requests. init stores
 * the live and test URLs and builds Retrofit once, taking the URL from baseUrl(), so setTest only
 * matters if it is called before init. request prepares an ApiRequest, wraps its Call in an
 * HttpRequestTask under a new id, and keeps the task in a concurrent map until its complete
 * listener fires. The returned id is what cancel takes.
 */
package com.yy.network.http;

import com.bytedance.bdtracker.HttpResponseListener;
import com.bytedance.bdtracker.ApiRequest;
import com.bytedance.bdtracker.HttpRequestTask;
import com.dralavo.commonutil.util.LogUtil;
import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.network.util.CachePolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum HttpMaster {
    INSTANCE;

    private Retrofit mRetrofit;

    private boolean mIsTest = false;

    private volatile long mTaskIdIndex = 0;

    private String mBaseUrl = "";
    private String mBaseUrlTest = "";

    /**
     * Tasks keyed by id; request adds entries, and either cancel or the task's complete callback
     * removes them.
     */
    private Map<Long, HttpRequestTask> mCallMap = new ConcurrentHashMap<>();

    /**
     * Read only inside init, so changing mIsTest later leaves the built Retrofit on its old base
     * URL.
     */
    private String baseUrl() {
        if (mIsTest) {
            return mBaseUrlTest;
        } else {
            return mBaseUrl;
        }
    }

    /**
     * Post-increment, so ids start at 0 and rise by one per request: the first request returns 0,
     * the second 1.
     */
    private long generateTaskId() {
        return mTaskIdIndex++;
    }

    /**
     * Ids that are unknown or already finished are ignored; otherwise the task is cancelled and
     * then dropped from the map.
     */
    public void cancel(long taskId) {
        if (mCallMap.containsKey(taskId)) {
            mCallMap.get(taskId).cancel();
            mCallMap.remove(taskId);
        }
    }

    /**
     * Needs init to have run first, since mRetrofit stays null until then.
     */
    public <T> T createApi(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }

    public OkHttpClient getHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(2);
    }

    public void init(String baseUrl, String baseUrlTest) {
        mBaseUrl = baseUrl;
        mBaseUrlTest = baseUrlTest;

        // Retrofit uses the first factory that returns a converter, and the empty-body factory
        // always does, so it runs first and passes non-empty bodies on to the scalars converter or
        // Gson.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
        ;

        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(2));

        mRetrofit = builder.build();
    }

    /**
     * Defaults the cache policy to ONLY_NET.
     */
    public long request(ApiRequest request, HttpResponseListener responseListener) {
        return request(request, CachePolicy.ONLY_NET, responseListener);
    }

    public void setTest(boolean test) {
        mIsTest = test;
    }

    public long request(ApiRequest request, CachePolicy cachePolicy, HttpResponseListener responseListener) {
        request.prepare();

        long taskId = generateTaskId();

        Call call = request.options.post ? request.createPostCall() : request.createCall();
        HttpRequestTask task = new HttpRequestTask(taskId, call, request, cachePolicy,
            responseListener, new HttpRequestTask.CompleteListener
                () {
            @Override
            public void onTaskComplete(long taskId, HttpRequestTask task) {
                LogUtil.logDebug("execute complete");
                if (mCallMap.containsKey(taskId)) {
                    mCallMap.remove(taskId);
                }
            }
        });
        // The task is stored before start, so if it finishes during start, the callback still
        // finds its entry and removes it.
        mCallMap.put(taskId, task);
        task.start();

        return taskId;
    }
}
