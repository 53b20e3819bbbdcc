/*
 * Loads images through a request queue, answers from ImageCache when it can, and merges concurrent
 * loads of the same key. get posts onStart to the main thread, then runs doLoad on a thread pool.
 * doLoad builds a key from the URL, size and scale type. It either returns cached data on the main
 * thread, attaches the listener to a pending request with that key, or creates and enqueues a new
 * request. In the request callbacks, raw data goes to every attached listener. A response or an
 * error removes the pending entry and is delivered on whatever thread the callback runs.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.err.VAdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {

    /**
     * Supplied by the constructor; doLoad passes each new request to its a method.
     */
    private final com.bytedance.sdk.adnet.core.l requestQueue;


    /**
     * Unbounded cached pool that runs doLoad for each get; because doLoad is synchronized on this
     * loader, checks and enqueues still happen one at a time.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    //主线程
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //请求映射表
    private final Map<String, CachedRequest> pendingRequests = Collections.synchronizedMap(new HashMap<String, CachedRequest>());


    public ImageLoader2(com.bytedance.sdk.adnet.core.l queue) {
        this.requestQueue = queue;
    }

    /**
     * Synchronized so two loads of the same key cannot both miss pendingRequests; the second load
     * joins the first instead of sending a duplicate request.
     */
    private synchronized void doLoad(final String url, final ImageListener listener, int width, int height, ImageView.ScaleType scaleType) {
        final String key = ImageCache.getInstance()
                .buildKey(url, width, height, scaleType);

        //先获取预缓存
        final ImageCache.Entry cache = ImageCache.getInstance().get(key);
        // A cache hit needs both the drawable and the raw bytes; an entry that lacks either one
        // falls through to a network load.
        if (null != cache && cache.drawable != null && cache.data != null) {
            final ImageContainer imageContainer = new ImageContainer(cache.drawable, listener, key, url);
            // The cached path delivers on the main thread, raw data before the response; network
            // results instead arrive on the callback's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        //通知原始数据
                        listener.onRawData(url, cache.data);
                    }

                    if (listener != null) {
                        //响应请求
                        listener.onResponse(imageContainer);
                    }

                }
            });
            return;
        }

        //查找正在进行的相同请求
        CachedRequest resultEntry = pendingRequests.get(key);
        // The joining listener receives that request's later results; addListener drops a null
        // listener.
        if (resultEntry != null) {
            //已经正在请求
            resultEntry.addListener(listener);
            return;
        }

        Request request = createRequest(url, width, height, scaleType, key);

        //加入缓存映射表
        CachedRequest cachedRequest = new CachedRequest(request, listener);
        // The entry is put in the map before the request is enqueued, so even a callback that
        // arrives at once finds it and notifies its listeners.
        pendingRequests.put(key, cachedRequest);
        requestQueue.a(request);
    }

    /**
     * Uses CENTER_INSIDE as the scale type.
     */
    public void get(final String url, final ImageListener listener, int width, int height) {
        get(url, listener, width, height, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * onStart is posted before the load task is submitted, so on a cache hit it is queued on the
     * main thread ahead of the cached callbacks.
     */
    public void get(final String url, final ImageListener listener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doLoad(url, listener, maxWidth, maxHeight, scaleType);
            }
        });
    }

    private Request createRequest(final String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // Each request decodes to RGB_565 within the given bounds; its callback finds the pending
        // entry only through cacheKey.
        return new Request(url, new Request.Callback() {
            @Override
            public void onRawData(String url, byte[] rawData) {
                // Uses get, not remove, so the entry stays for onResponse or onErrorResponse,
                // which do remove it.
                CachedRequest cachedRequest = pendingRequests.get(cacheKey);
                if (cachedRequest != null) {
                    for (ImageListener imageListener : cachedRequest.listeners) {
                        if (imageListener != null) {
                            imageListener.onRawData(url, rawData);
                        }
                    }
                }

            }

            @Override
            public void onErrorResponse(com.bytedance.sdk.adnet.core.m<Drawable> error) {
                // Removing first means a later get for this key starts a fresh request instead of
                // joining a finished one; a repeated callback for the key finds nothing and does
                // nothing.
                CachedRequest cachedRequest = pendingRequests.remove(cacheKey);
                if (cachedRequest != null) {
                    cachedRequest.response = error;
                    cachedRequest.error = error.c;
                    deliverResponses(cacheKey, url, cachedRequest);
                }
            }

            @Override
            public void onResponse(com.bytedance.sdk.adnet.core.m<Drawable> response) {
                CachedRequest cachedRequest = pendingRequests.remove(cacheKey);
                if (cachedRequest != null) {
                    cachedRequest.response = response;
                    // A response whose drawable is null still fails isSuccess, so its listeners
                    // get onError with a null error.
                    cachedRequest.drawable = response.a;
                    deliverResponses(cacheKey, url, cachedRequest);
                }
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565);
    }

    /**
     * Builds a new ImageContainer for each non-null listener and calls onResponse on success or
     * onError otherwise. Clearing the list afterwards leaves the removed entry with no listeners.
     */
    private void deliverResponses(String cacheKey, String url, CachedRequest cachedRequest) {
        if (cachedRequest == null) {
            return;
        }

        boolean isSuccess = cachedRequest.isSuccess();

        if (cachedRequest.listeners != null) {
            for (ImageListener imageListener : cachedRequest.listeners) {
                if (imageListener != null) {
                    if (isSuccess) {
                        imageListener.onResponse(
                                new ImageContainer(cachedRequest.drawable, imageListener, cacheKey, url));
                    } else {
                        imageListener.onError(new ImageContainer(cachedRequest.error, imageListener, cacheKey, url));
                    }
                }
            }
            cachedRequest.listeners.clear();
        }


    }

    public interface ImageListener {

        void onStart();

        void onResponse(ImageContainer response);

        void onRawData(String url, byte[] rawData);

        void onError(ImageContainer error);
    }


    /**
     * Both constructors ignore their arguments, so a container carries no drawable, error, key or
     * URL.
     */
    public static class ImageContainer {

        public ImageContainer(Drawable imageDrawable, ImageListener imageListener, String cacheKey, String url) {

        }

        public ImageContainer(VAdError error, ImageListener imageListener, String cacheKey, String url) {

        }


    }

    /**
     * One in-flight load: the listeners attached to it and, once answered, the response with its
     * drawable or error; the request argument is not stored.
     */
    static class CachedRequest {
        com.bytedance.sdk.adnet.core.m<Drawable> response;
        Drawable drawable;
        VAdError error;

        /**
         * Synchronized list, because doLoad adds to it while the request callbacks read it,
         * possibly on other threads.
         */
        List<ImageListener> listeners = Collections.synchronizedList(new ArrayList<ImageListener>());

        public CachedRequest(Request request, ImageListener listener) {
            addListener(listener);
        }


        void addListener(ImageListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        /**
         * Success needs both no error and a drawable; for example, a null error with a null
         * drawable counts as failure.
         */
        boolean isSuccess() {
            return error == null && drawable != null;
        }


    }

    public static EmptyListener createEmptyListener() {
        return new EmptyListener();
    }


    /**
     * Listener whose four callbacks do nothing; createEmptyListener returns a new one on each
     * call.
     */
    public static class EmptyListener implements ImageListener {

        EmptyListener() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(ImageContainer response) {

        }

        @Override
        public void onRawData(String url, byte[] rawData) {

        }

        @Override
        public void onError(ImageContainer error) {

        }
    }


}
