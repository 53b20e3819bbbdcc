/*
 * A single-instance enum that builds Retrofit against a live or a test base URL and tracks
 * requests by a numeric id. init stores both URLs and builds Retrofit once, so the test flag must
 * be set before init to take effect. Each request is prepared, turned into a POST or plain Call,
 * wrapped in an HttpMasterTask and kept in a concurrent map. cancel or the task's done listener
 * removes the entry.
 */
package com.yy.network.http;

import com.bytedance.bdtracker.HttpResponseListener;
import com.bytedance.bdtracker.ApiRequest;
import com.bytedance.bdtracker.HttpMasterTask;
import com.dralavo.commonutil.util.LogUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.network.util.CachePolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络库相关配置类
 */
public enum HttpMasterV3 {
  INSTANCE;

  private Retrofit mRetrofit;

  private boolean mIsTest = false;

  private volatile long mTaskIdIndex = 0;

  private String mBaseUrl = "";
  private String mBaseUrlTest = "";

  private Map<Long, HttpMasterTask> mCallMap = new ConcurrentHashMap<>();

  /**
   * Only a debuggable build with mIsTest true gets the test URL; every other case uses mBaseUrl.
   */
  private String baseUrl() {
    if (BasicConfig.getInstance().isDebuggable()) {
      if (mIsTest) {
        return mBaseUrlTest;
      } else {
        return mBaseUrl;
      }
    } else {
      return mBaseUrl;
    }
  }

  /**
   * Ids start at 0 and grow by one per request.
   */
  private long generateTaskId() {
    return mTaskIdIndex++;
  }

  /**
   * Ignores ids that are not in the map, such as ones whose task has already finished.
   */
  public void cancel(long taskId) {
    if (mCallMap.containsKey(taskId)) {
      mCallMap.get(taskId).cancel();
      mCallMap.remove(taskId);
    }
  }

  public <T> T createApi(Class<T> clazz) {
    return mRetrofit.create(clazz);
  }

  public OkHttpClient getHttpClient() {
    return OkhttpClientMgr.getIns().getOkHttpClient(2);
  }

  /**
   * @param baseUrl 线上地址
   * @param baseUrlTest 测试环境地址
   */
  public void init(String baseUrl, String baseUrlTest) {
    mBaseUrl = baseUrl;
    mBaseUrlTest = baseUrlTest;

    Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(new EmptyBodyConverterFactory())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create());
    // The Retrofit client comes from getOkHttpClient(4), unlike the getOkHttpClient(2) that
    // getHttpClient returns.
    builder.client(OkhttpClientMgr.getIns().getOkHttpClient(4));
    mRetrofit = builder.build();
  }

  /**
   * Uses CachePolicy.ONLY_NET as the default.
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
    HttpMasterTask task = new HttpMasterTask(taskId, call, request, cachePolicy,
        responseListener, new HttpMasterTask.DoneListener() {
      @Override
      public void onTaskDone(long taskId, HttpMasterTask task) {
        LogUtil.logDebug("execute complete");
        if (mCallMap.containsKey(taskId)) {
          mCallMap.remove(taskId);
        }
      }
    });
    // Registered before start, so a done callback fired during start still finds and clears the
    // entry.
    mCallMap.put(taskId, task);
    task.start();

    return taskId;
  }
}
