/*
 * Holds the app's single HTTP entry point: init builds a disk cache and one request processor,
 * registers a proxy-auth interceptor plus any caller interceptors, and starts the processor. Each
 * submit method builds a typed request, applies priority, cache controller, content type or proxy
 * header as needed, and adds it to that processor. It returns the request, or null when the
 * manager is not initialised or a required argument is null. GET URLs are assembled by
 * getUrlWithQueryString, optionally with global parameters from a registered appender. The Rx
 * methods wrap the same flow in a Single that emits the listener's result and maps it through a
 * parser.
 */
package com.yy.mobile.http;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.proxy.HttpProxyManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Process-wide singleton that queues HTTP requests on one shared processor and disk cache; nothing
 * is accepted until init has run.
 */
public class RequestManager {

    /**
     * Created in init and shared by query, cache-clean and cache-shrink requests; null before the
     * first init.
     */
    private Cache mCache;

    private static RequestManager mFactory;
    private RequestProcessor mCommonProcessor;

    /**
     * Read without synchronization by isInit and every submit method; set true at the end of init
     * and false by deInit.
     */
    private boolean mInit = false;

    /**
     * Optional; when null, no global parameters are added to GET URLs.
     */
    private GlobalRequestParameterAppender mGlobalRequestParameterAppender;

    /**
     * Private so instances come only from instance().
     */
    private RequestManager() {

    }

    /**
     * 生成完整的Http Request的URL。向queryString里面添加参数的名-值对
     */
    public static String getUrlWithQueryString(String getUrl, RequestParam... one) {
        // A null or empty array returns the URL unchanged; otherwise each param is appended in
        // order through the single-param overload.
        if (one != null && one.length > 0) {
            for (RequestParam request : one) {
                getUrl = getUrlWithQueryString(getUrl, request);
            }
        }
        return getUrl;
    }

    /**
     * 生成完整的Http Request的URL。向queryString里面添加参数的名-值对
     */
    public static String getUrlWithQueryString(String getUrl, RequestParam param) {
        if (param != null) {
            String params = param.getParamString();
            if (params != null && params.length() > 0) {
                if (getUrl.indexOf("?") == -1) {
                    getUrl = getUrl + "?" + params;
                } else {
                    getUrl = getUrl + "&" + params;
                }
            }
        }
        return getUrl;
    }

    /**
     * Lazily creates the one instance; synchronized so that concurrent first calls cannot build
     * two.
     */
    public static synchronized RequestManager instance() {
        if (mFactory == null) {
            mFactory = new RequestManager();
        }
        return mFactory;
    }

    /**
     * mInit is set only after the processor has started, so submit methods return null until
     * this overload completes.
     */
    public synchronized void init(Context context, String versionCode, RequestIntercepter... interceptorArray) {
        // 5MB 磁盘缓存
        mCache = new DiskCache(DiskCache.getCacheDir(context, versionCode), 5242880L, 0.2F);
        // The cache is initialised here, before any request that uses it can be queued.
        mCache.initialize();

        mCommonProcessor = new DefaultRequestProcessor(1, "Http_");
        // The proxy-auth interceptor is added before any caller interceptors.
        mCommonProcessor.addRequestIntercepter(new RequestIntercepter() {
            @Override
            public boolean onIntercept(Request request) {
                // 为每个请求设置代理授权信息
                HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
                return true;
            }
        });

        if (interceptorArray != null) {
            for (RequestIntercepter interceptor : interceptorArray) {
                // Null entries are skipped, so the two-argument init can pass a one-element array
                // holding null.
                if (interceptor != null) {
                    mCommonProcessor.addRequestIntercepter(interceptor);
                }
            }
        }

        mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
        // The debug flag is set before start, and mInit turns true only after start returns, so no
        // request is added to a processor that has not started.
        mCommonProcessor.start();
        mInit = true;
    }

    public synchronized void init(Context context, String versionCode) {
        // The array holding null adds no extra interceptor; only the proxy-auth interceptor is
        // registered.
        init(context, versionCode, new RequestIntercepter[]{null});
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    /**
     * Stops the processor but keeps it and the cache; submit methods return null until init runs
     * again, which builds a new cache and processor.
     */
    public synchronized void deInit() {
        if (mCommonProcessor != null) {
            mCommonProcessor.stop();
        }
        mInit = false;
    }

    public Cache getCache() {
        return mCache;
    }

    /**
     * Unlike the typed submit methods, this one does not check the request itself for null.
     */
    public Request submitRequest(Request request) {
        if (mInit && mCommonProcessor != null) {
            mCommonProcessor.add(request);

            return request;
        }
        return null;
    }

    /**
     * 提交一个查询请求。
     */
    public StringQueryRequest submitStringQueryRequest(String querySring,
                                                       RequestParam param,
                                                       ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return submitStringQueryRequest(querySring, param, false, listener, errorListener);
    }

    public StringQueryRequest submitStringQueryRequest(String querySring,
                                                       RequestParam param,
                                                       boolean highPriority,
                                                       ResponseListener<String> listener, ResponseErrorListener errorListener) {
        // param may be null here; the query string, the listener and the error listener may not.
        if (!mInit || mCommonProcessor == null
                || querySring == null
                || listener == null || errorListener == null) {
            return null;
        }
        // Resolves to the varargs overload: with no appender the array is {param, null}, and any
        // null entry is skipped.
        querySring = getUrlWithQueryString(querySring,
                param,
                mGlobalRequestParameterAppender == null ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());

        StringQueryRequest request = new StringQueryRequest<String>(this.mCache, querySring, listener, errorListener);
        // Only HIGH or NORMAL is set here; this method with highPriority true is the only path in
        // this class that queues a HIGH request.
        if (highPriority) {
            request.setPriority(Request.Priority.HIGH);
        } else {
            request.setPriority(Request.Priority.NORMAL);
        }

        // A cache controller on param is copied onto the request; without one the request keeps
        // its own.
        if (param != null && param.getCacheController() != null) {
            request.setCacheController(param.getCacheController());
        }

        mCommonProcessor.add(request);
        return request;
    }

    /**
     * 提交一个提交多个kv的post请求。
     */
    public MultipartPostRequest submitMultipartPostRequest(String querySring, RequestParam param,
                                                           ResponseListener<String> listener, ResponseErrorListener errorListener) {
        // Multipart posts require a non-null param, unlike query requests.
        if (!mInit || mCommonProcessor == null
                || querySring == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }

        // The URL is passed unchanged: no global parameters are appended for posts.
        MultipartPostRequest multipartPostRequest = new MultipartPostRequest<String>(querySring, param, listener, errorListener);

        mCommonProcessor.add(multipartPostRequest);
        return multipartPostRequest;
    }

    /**
     * 提交一个提交多个kv的post请求。
     *
     * @param progressListener 进度监听
     */
    public MultipartPostRequest submitMultipartPostRequest(String querySring, RequestParam param,
                                                           ResponseListener<String> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        if (!mInit || mCommonProcessor == null
                || querySring == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }

        MultipartPostRequest multipartPostRequest = new MultipartPostRequest<String>(querySring, param, listener, errorListener, progressListener);

        mCommonProcessor.add(multipartPostRequest);
        return multipartPostRequest;
    }

    /**
     * 提交一个提交多个kv的post请求。自定义请求策略
     *
     * @param progressListener 进度监听
     * @param policy           请求策略
     */
    public MultipartPostRequest submitMultipartPostRequest(String querySring, RequestParam param,
                                                           ResponseListener<String> listener, ResponseErrorListener errorListener,
                                                           ProgressListener progressListener, RetryPolicy policy) {
        if (!mInit || mCommonProcessor == null
                || querySring == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }

        MultipartPostRequest multipartPostRequest = new MultipartPostRequest<String>(querySring, param, listener, errorListener, progressListener, policy);
        // The proxy auth header is set at submit time here, in addition to the interceptor added
        // in init.
        HttpProxyManager.getInstance().setHttpHeaderProxyAuth(multipartPostRequest);

        mCommonProcessor.add(multipartPostRequest);
        return multipartPostRequest;
    }

    public MultipartPostRequest submitCrashReportRequest(String querySring, RequestParam param,
                                                         ResponseListener<String> listener, ResponseErrorListener errorListener,
                                                         boolean needTransfer) {
        if (!mInit || mCommonProcessor == null
                || querySring == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }

        MultipartPostRequest multipartPostRequest = new MultipartPostRequest<String>(querySring, param, listener, errorListener);

        if (HttpLog.isDebug()) {
            HttpLog.d("submitCrashReportRequest add1");
        }
        // With needTransfer true the request is queued as is.
        if (needTransfer) {
            if (HttpLog.isDebug()) {
                HttpLog.d("submitCrashReportRequest add2");
            }
            mCommonProcessor.add(multipartPostRequest);
        } else {
            // Otherwise the handler is cleared on the shared processor before queuing, so the
            // change applies to the processor, not only to this request.
            mCommonProcessor.setHandler(null);
            mCommonProcessor.add(multipartPostRequest);
        }
        return multipartPostRequest;
    }

    public StringPostRequest submitStringPostJsonRequest(String querySring, String post, RequestParam param,
                                                         ResponseListener<String> listener, ResponseErrorListener errorListener) {
        if (!mInit || mCommonProcessor == null
                || querySring == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }

        StringPostRequest stringPostRequest = new StringPostRequest<String>(querySring, param, listener, errorListener);
        // Content type is fixed to application/json; the next overload takes it from the caller
        // instead.
        stringPostRequest.setContentType("application/json");
        stringPostRequest.setString(post);

        mCommonProcessor.add(stringPostRequest);
        return stringPostRequest;
    }

    public StringPostRequest submitStringPostJsonRequest(String querySring, String post, String contentType, RequestParam param,
                                                         ResponseListener<String> listener, ResponseErrorListener errorListener) {
        if (!mInit || mCommonProcessor == null
                || querySring == null || param == null
                || listener == null || errorListener == null) {
            return null;
        }

        StringPostRequest stringPostRequest = new StringPostRequest<String>(querySring, param, listener, errorListener);
        stringPostRequest.setContentType(contentType);
        stringPostRequest.setString(post);

        mCommonProcessor.add(stringPostRequest);
        return stringPostRequest;
    }

    /**
     * 提交一个clean缓存的请求
     */
    public CacheCleanRequest submitCacheCleanRequest(ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        // Only the listeners are required; the request works on the cache built in init.
        if (!mInit || mCommonProcessor == null || listener == null || errorListener == null) {
            return null;
        }

        CacheCleanRequest request = new CacheCleanRequest(this.mCache, listener, errorListener);
        mCommonProcessor.add(request);
        return request;
    }

    /**
     * 提交一个shrink缓存的请求
     */
    public CacheShrinkRequest submitCacheShrinkRequest(ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        if (!mInit || mCommonProcessor == null || listener == null || errorListener == null) {
            return null;
        }

        CacheShrinkRequest request = new CacheShrinkRequest(this.mCache, listener, errorListener);
        mCommonProcessor.add(request);
        return request;
    }


    /**
     * Implemented by the app to supply the parameters appended to every GET URL built by
     * submitStringQueryRequest and get().
     */
    public interface GlobalRequestParameterAppender {
        RequestParam getGlobalAppendRequestParam();
    }

    //---------------------------- RxJava方式 -----------------------------

    /**
     * get请求
     *
     * @param url    请求url
     * @param param  请求参数
     * @param parser 参数解析器
     * @param <T>    响应类型
     * @param <R>    最终类型
     * @return io.reactivex.Single
     */
    public <T, R> Single<R> get(final String url, final RequestParam param, final ResponseParser<T, R> parser) {
        // Nothing is built or queued until the Single is subscribed, and each subscription queues
        // a new request.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) throws Exception {
                // Global parameters are read at subscription time, so a later change of appender
                // affects later subscriptions.
                String queryString = getUrlWithQueryString(url,
                        param,
                        mGlobalRequestParameterAppender == null ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());

                StringQueryRequest<T> request = new StringQueryRequest<>(mCache, queryString, new ResponseListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        // The listener and the error listener forward to the emitter, so the
                        // Single succeeds or fails together with the request.
                        emitter.onSuccess(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        emitter.onError(error);
                    }
                });
                request.setPriority(Request.Priority.NORMAL);
                if (param != null && param.getCacheController() != null) {
                    request.setCacheController(param.getCacheController());
                }
                // Goes through submitRequest, so the init check applies.
                submitRequest(request);
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(T s) throws Exception {
                // The raw T result is turned into R by the parser; an exception thrown here makes
                // the Single fail.
                return parser.parse(s);
            }
        });
    }

    /**
     * post请求
     *
     * @param url    请求url
     * @param param  请求参数
     * @param parser 参数解析器
     * @param <T>    响应类型
     * @param <R>    最终类型
     * @return io.reactivex.Single
     */
    public <T, R> Single<R> post(final String url, final RequestParam param, final ResponseParser<T, R> parser) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) throws Exception {
                // Unlike get, the URL is used as given, without global parameters or a cache
                // controller.
                PostRequest<T> request = new PostRequest<>(url, param, new ResponseListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        emitter.onSuccess(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        emitter.onError(error);
                    }
                });
                request.setPriority(Request.Priority.NORMAL);
                submitRequest(request);
            }

        }).map(new Function<T, R>() {
            @Override
            public R apply(T s) throws Exception {
                return parser.parse(s);
            }
        });
    }
    //---------------------------- RxJava方式 -----------------------------

    public String dump() {
        // Returns null before init or after deInit instead of asking the processor.
        if (mInit && mCommonProcessor != null) {
            return mCommonProcessor.dump();
        }
        return null;
    }

    /**
     * May return null before the first init.
     */
    public RequestProcessor getCommonProcessor() {
        return mCommonProcessor;
    }

    /**
     * Can be called before or after init; it is read each time a GET URL is built.
     */
    public void setGlobalRequestParameterAppender(GlobalRequestParameterAppender globalRequestParameterAppender) {
        this.mGlobalRequestParameterAppender = globalRequestParameterAppender;
    }
}
