/*
 * Static entry point that picks a cache source, a network source or both according to CachePolicy.
 * init must run first, because it creates the shared sources, and the network source writes
 * replies into the cache source. The request overloads each fill one more argument with null,
 * ending in the full version. For a combined policy that version concatenates the cache stream and
 * the network stream, running optional callbacks on the Android main thread.
 */
package com.yy.network.wup;

import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.yy.network.util.CachePolicy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import okhttp3.OkHttpClient;

public class WupClient {
  private static OkHttpClient client;
  private static CacheDataSource cacheSource;
  private static NetDataSource netSource;

  /**
   * Calling init again replaces all three static fields, and later requests use the new client.
   */
  public static void init(OkHttpClient httpClient) {
    client = httpClient;
    cacheSource = new CacheDataSource();
    netSource = new NetDataSource(client, cacheSource);
  }

  /**
   * With no policy given, only the network is used.
   */
  public static Observable<WupResponse> request(WupRequest<?>... requests) {
    return request(CachePolicy.ONLY_NET, requests);
  }

  public static Observable<WupResponse> request(CachePolicy policy, WupRequest<?>... requests) {
    return request(policy, null, requests);
  }

  public static Observable<WupResponse> request(CachePolicy policy,
      final Consumer<WupResponse> onCacheSuccess, WupRequest<?>... requests) {
    return request(policy, onCacheSuccess, null, requests);
  }

  public static Observable<WupResponse> request(CachePolicy policy,
      final Consumer<WupResponse> onCacheSuccess,
      final Consumer<Throwable> onCacheError,
      WupRequest<?>... requests) {
    return request(policy, onCacheSuccess, onCacheError, null, requests);
  }

  public static Observable<WupResponse> request(CachePolicy policy,
      final Consumer<WupResponse> onCacheSuccess,
      final Consumer<Throwable> onCacheError,
      final Consumer<WupResponse> onNetSuccess,
      WupRequest<?>... requests) {
    return request(policy, onCacheSuccess, onCacheError, onNetSuccess, null, requests);
  }

  public static Observable<WupResponse> request(CachePolicy policy,
      final Consumer<WupResponse> onCacheSuccess,
      final Consumer<Throwable> onCacheError,
      final Consumer<WupResponse> onNetSuccess,
      final Consumer<Throwable> onNetError, WupRequest<?>... requests) {
    return request(policy, onCacheSuccess, onCacheError, onNetSuccess, onNetError, false, requests);
  }

  public static Observable<WupResponse> request(CachePolicy policy,
      final Consumer<WupResponse> onCacheSuccess,
      final Consumer<Throwable> onCacheError,
      final Consumer<WupResponse> onNetSuccess, final Consumer<Throwable> onNetError,
      boolean transform, WupRequest<?>... requests) {
    // ONLY_CACHE and ONLY_NET return the bare source, so every callback argument and transform are
    // ignored for those policies.
    if (policy == CachePolicy.ONLY_CACHE) return cacheSource.fetchCached(requests);
    else if (policy == CachePolicy.ONLY_NET) return netSource.fetchNet(requests);
    else {
      // Callbacks are observed on AndroidSchedulers.mainThread(), and the stream then switches back to Schedulers.io(). Callbacks
      // and downstream observers may therefore run on different threads.
      Observable<WupResponse> cacheObservable = cacheSource.fetchCached(requests)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(new Consumer<WupResponse>() {
            @Override public void accept(WupResponse t) throws Exception {
              if (onCacheSuccess != null) onCacheSuccess.accept(t);
            }
          })
          .doOnError(new Consumer<Throwable>() {
            @Override public void accept(Throwable t) throws Exception {
              if (onCacheError != null) onCacheError.accept(t);
            }
          })
          .observeOn(Schedulers.io());
      Observable<WupResponse> netObservable = netSource.fetchNet(requests)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(new Consumer<WupResponse>() {
            @Override public void accept(WupResponse t) throws Exception {
              if (onNetSuccess != null) onNetSuccess.accept(t);
            }
          })
          .doOnError(new Consumer<Throwable>() {
            @Override public void accept(Throwable t) throws Exception {
              if (onNetError != null) onNetError.accept(t);
            }
          })
          .observeOn(Schedulers.io());
      // With transform set, a network error completes the network stream empty, so downstream sees
      // no error from it; onNetError has already run by then.
      if (transform) netObservable = netObservable.compose(new ObservableTransformer<WupResponse, WupResponse>() {
        @Override public ObservableSource<WupResponse> apply(Observable<WupResponse> o) {
          return o.observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends WupResponse>>() {
            @Override public ObservableSource<? extends WupResponse> apply(Throwable throwable)
                throws Exception {
              return Observable.empty();
            }
          }).observeOn(Schedulers.io());
        }
      });
      // The net stream is subscribed only after the cache stream ends, so the cache result comes
      // first. With delayed errors, a cache error does not stop the network fetch and is delivered
      // after it. The same request objects handle the cache packet and then the network packet.
      return Observable.concatArrayDelayError(cacheObservable, netObservable);
    }
  }

}
