/*
 * Process-wide manager that builds one Retrofit instance lazily and runs file downloads as RxJava
 * streams. Each download is wrapped in an observer that records its Disposable under a caller tag,
 * in both requestMap and compositeDisposable, when it subscribes. On result or failure,
 * finishRequest drops that Disposable, and cancel or cancelByTag removes and disposes it early.
 * downloadFile fetches one url into one file path. downloadFiles builds one stream per pair
 * through createDownloadObservables, merges them, and delivers a single list while reporting each
 * file's result and progress.
 */
package com.yy.bi.retrofithttpclient;

import android.util.Pair;

import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.DownloadApiService;
import io.reactivex.functions.Consumer;
import com.bytedance.bdtracker.WriteBodyToFileObservable;
import com.bytedance.bdtracker.DownloadObserver;
import com.bytedance.bdtracker.DownloadedFile;
import com.bytedance.bdtracker.BatchProgressObserver;
import io.reactivex.schedulers.Schedulers;
import com.bytedance.bdtracker.DefaultOkHttpClientHolder;
import com.bytedance.bdtracker.DownloadRxHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClientManager {
  /**
   * Holds the latest Disposable for each caller tag; ConcurrentHashMap rejects null keys, so
   * addRequest and cancelByTag need a non-null tag.
   */
  private Map<Object, Disposable> requestMap = new ConcurrentHashMap<>();
  private DownloadApiService apiService;

  /**
   * The holder defers creating the instance until getInstance first runs, and class initialization
   * makes that creation happen once across threads.
   */
  private static class SingletonHolder {
    private static RetrofitClientManager instance = new RetrofitClientManager();
  }

  private Retrofit retrofit;
  /**
   * Holds every registered request; removing one through removeDisposable also disposes it.
   */
  private CompositeDisposable compositeDisposable;

  public static RetrofitClientManager getInstance() {
    return SingletonHolder.instance;
  }

  public void init(OkHttpClient okHttpClient) {
    // Only the first call with a non-null client builds Retrofit; later calls, and calls with
    // null, change nothing.
    if (retrofit == null && okHttpClient != null) {
      // initialize
      Retrofit.Builder builder = new Retrofit.Builder()
          .baseUrl("http://www.baidu.com")
          .addConverterFactory(ScalarsConverterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      // Retrofit consults converters in the order they were added, so scalar types such as String
      // resolve with the scalars converter before Gson is tried.
      builder.client(okHttpClient);
      retrofit = builder.build();
      // Installed only alongside that first build.
      DownloadRxHelper.installUndeliverableErrorHandler();
    }
  }

  private RetrofitClientManager() {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
  }

  public boolean removeDisposable(Disposable d) {
    if (d != null && compositeDisposable != null) {
      // CompositeDisposable.remove also disposes d, and returns false when d is not in the set,
      // for example after an earlier removal.
      return compositeDisposable.remove(d);
    }

    return false;
  }

  public void cancelByTag(Object tag) {
    // The lock keeps the check, lookup and removal together against addRequest and finishRequest
    // running on other threads.
    synchronized (requestMap) {
      if (requestMap.containsKey(tag)) {
        Disposable disposable = requestMap.get(tag);
        requestMap.remove(tag);
        // Removal disposes the request, which cancels its stream.
        removeDisposable(disposable);
      }
    }
  }

  private void finishRequest(Object tag, Disposable d) {
    synchronized (requestMap) {
      // The two-argument remove clears the entry only if it still maps to d; if request A finishes
      // after request B reused the same tag, B's entry stays.
      requestMap.remove(tag, d);
    }
    // Runs outside the lock, so d is disposed and dropped from the set even when its map entry was
    // already replaced.
    removeDisposable(d);
  }

  public void addDisposable(Disposable d) {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(d);
  }

  /**
   * If init was never called, Retrofit is built from the client that DefaultOkHttpClientHolder supplies before the
   * service is created.
   */
  public RetrofitClientManager initApiService() {
    if (retrofit == null) {
      init(DefaultOkHttpClientHolder.getInstance().getClient());
    }
    apiService = createService(DownloadApiService.class);
    return this;
  }


  /**
   * Retrofit must already be built by init or initApiService; otherwise retrofit.create is called
   * on null.
   */
  public <T> T createService(Class<T> apiClass) {
    if (apiClass == null) {
      throw new RuntimeException("Api service is null!");
    }

    return retrofit.create(apiClass);
  }

  public void cancel(Object tag) {
    if (tag == null) {
      return;
    }

    // Checked without the lock; cancelByTag checks again under it, so a tag removed in between is
    // skipped.
    if (requestMap.containsKey(tag)) {
      cancelByTag(tag);
    }
  }

  public void addRequest(Object tag, Disposable disposable) {
    synchronized (requestMap) {
      // A second request with the same tag replaces the entry, so cancelling by tag then reaches
      // only the newest request.
      requestMap.put(tag, disposable);
    }

    addDisposable(disposable);
  }

  public void downloadFile(Object tag, String url, String filePath,
      DownloadObserver<Pair<String, String>> observer) {
    if (apiService == null) {
      initApiService();
    }

    // The wrapper ties the stream's lifetime to tag: it registers on subscribe, unregisters on
    // result or failure, and forwards each callback to observer when one is present.
    DownloadObserver<Pair<String, String>> cb = new DownloadObserver<Pair<String, String>>() {
      private Disposable request;

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Kept so that finishRequest removes this request's entry and not a newer one under the
        // same tag.
        request = d;
        addRequest(tag, d);
        if (observer != null) {
          observer.onSubscribe(d);
        }
      }

      @Override
      public void onResult(Pair<String, String> result) {
        // Bookkeeping runs first, so the tag is already free when observer receives the result.
        finishRequest(tag, request);
        if (observer != null) {
          observer.onResult(result);
        }
      }

      @Override
      public void onFailure(Throwable e) {
        finishRequest(tag, request);
        if (observer != null) {
          observer.onFailure(e);
        }
      }

      @Override
      public void onByteProgress(long progress, long total) {
        super.onByteProgress(progress, total);
        if (observer != null) {
          observer.onByteProgress(progress, total);
        }
      }
    };

    Observable<Pair<String, String>> observable = createDownloadObservable(
        url, filePath, cb);
    // Subscribing starts the request; nothing is fetched before this line.
    observable.compose(DownloadRxHelper.ioToMainThread())
        .subscribe(cb);
  }

  /**
   * The network call runs on the y11 scheduler, and WriteBodyToFileObservable writes the body to filePath while
   * reporting progress to observer.
   */
  public Observable<Pair<String, String>> createDownloadObservable(
      String url, String filePath, DownloadObserver<Pair<String, String>> observer) {
    if (apiService == null) {
      initApiService();
    }

    // The Retrofit call is subscribed on the io scheduler, and each DownloadedFile that the write
    // step emits is mapped to a pair.
    return apiService.downloadFile(url)
        .subscribeOn(Schedulers.io())
        .flatMap(new Function<ResponseBody, ObservableSource<DownloadedFile>>() {
          @Override
          public ObservableSource<DownloadedFile> apply(ResponseBody responseBody) throws Exception {
            return new WriteBodyToFileObservable(filePath, responseBody, observer);
          }
        })
        .map(new Function<DownloadedFile, Pair<String, String>>() {
          @Override
          public Pair<String, String> apply(DownloadedFile downloadResult) throws Exception {
            // The emitted pair is always (url, filePath), whatever WriteBodyToFileObservable produced.
            return new Pair<>(url, filePath);
          }
        });
  }

  /**
   * Batch form of downloadFile: every url and filePath pair downloads under one tag,
   * progressObserver gets a single list once all files finish, and observer receives per-file
   * callbacks.
   */
  public <T extends Pair<String, String>> void downloadFiles(Object tag, List<String> urls,
      List<String> filePaths, BatchProgressObserver<List<Pair<String, String>>> progressObserver,
      DownloadObserver<T> observer) {
    // urls and filePaths must be non-null, non-empty and the same size; for example, 3 urls with 2
    // paths fails at once and nothing is registered under tag.
    if (urls == null || urls.size() <= 0 || filePaths == null || urls.size() != filePaths.size()) {
      if (progressObserver != null) {
        progressObserver.onFailure((Throwable) new Exception("observable is null"));
      }
      return;
    }

    BatchProgressObserver<List<Pair<String, String>>> cb
        = new BatchProgressObserver<List<Pair<String, String>>>() {
      private Disposable request;

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        request = d;
        // One Disposable covers the whole merged batch, so cancel(tag) stops all of its files
        // together.
        addRequest(tag, d);
        if (progressObserver != null) {
          progressObserver.onSubscribe(d);
        }
        if (observer != null) {
          observer.onSubscribe(d);
        }
      }

      @Override
      public void onProgress(float progress) {
        super.onProgress(progress);
        if (progressObserver != null) {
          progressObserver.onProgress(progress);
        }
      }

      @Override
      public void onResult(List<Pair<String, String>> result) {
        // The merged list goes to progressObserver only; observer already got each file through
        // onFileResult.
        finishRequest(tag, request);
        if (progressObserver != null) {
          progressObserver.onResult(result);
        }
      }

      @Override
      public void onFailure(Throwable e) {
        finishRequest(tag, request);
        if (progressObserver != null) {
          progressObserver.onFailure(e);
        }
      }
    };

    // cb receives setFileCount and each onFileProgress call, and its onProgress override forwards
    // to progressObserver.
    Observable<List<Pair<String, String>>> result
        = createDownloadObservables(urls, filePaths, cb, observer);
    if (result != null) {
      result.compose(DownloadRxHelper.ioToMainThread())
          .subscribe(cb);
    } else {
      if (progressObserver != null) {
        progressObserver.onFailure(new Exception("observable is null"));
      }
    }
  }

  /**
   * Builds one download stream per index pair and merges them into a stream that emits one list;
   * it returns null for the same invalid input that downloadFiles rejects.
   */
  public <T extends Pair<String, String>> Observable<List<Pair<String, String>>> createDownloadObservables(
      List<String> urls, List<String> filePaths,
      BatchProgressObserver<?> progressObserver, DownloadObserver<T> observer) {
    if (urls == null || urls.size() <= 0 || filePaths == null || urls.size() != filePaths.size()) {
      return null;
    }

    List<Observable<Pair<String, String>>> subZs = new ArrayList<>();
    List<DownloadObserver> subLs = new ArrayList<>();
    for (int i = 0; i < urls.size(); i++) {
      String url = urls.get(i);
      String filePath = filePaths.get(i);

      // This per-file observer handles progress only: byte counts go to observer and the file's
      // fraction goes to progressObserver, while doOnNext and doOnError below report each file's
      // outcome.
      DownloadObserver subLo = new DownloadObserver() {
        @Override
        public void onResult(Object result) {
        }

        @Override
        public void onFailure(Throwable e) {
        }

        @Override
        public void onProgress(Object tag, long total, long progress) {
          super.onProgress(tag, total, progress);
          if (observer != null) {
            observer.onProgress(tag, total, progress);
          }

          if (progressObserver != null) {
            // For example, 512 of 2048 bytes reports 0.25f for this file; a total of 0 gives NaN
            // or infinity rather than an exception.
            progressObserver.onFileProgress(tag, progress * 1.0f / total);
          }
        }
      };
      Pair<String, String> urlPair = new Pair<>(url, filePath);
      // Each per-file observer carries its own (url, filePath) pair as its tag.
      subLo.setTag(urlPair);
      subLs.add(subLo);

      Observable<Pair<String, String>> subZ = createDownloadObservable(url, filePath, subLo);
      // Per-file result and error callbacks run on the Android main thread, and the stream then
      // moves back to io before merging.
      subZ = subZ.observeOn(AndroidSchedulers.mainThread())
          .doOnNext(new Consumer<Pair<String, String>>() {
            @Override
            public void accept(Pair<String, String> result) throws Exception {
              if (observer != null) {
                observer.onFileResult(urlPair, (T) urlPair);
              }
            }
          })
          .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              if (observer != null) {
                observer.onFileError(urlPair, throwable);
              }
            }
          })
          .observeOn(Schedulers.io());

      subZs.add(subZ);
    }

    if (observer != null) {
      // observer receives the per-file observers before any stream is subscribed.
      observer.onFileObservers(subLs);
    }

    if (progressObserver != null) {
      // The file count equals urls.size(), for example 4 for four pairs.
      progressObserver.setFileCount(subZs.size());
    }

    // mergeDelayError subscribes to every file stream at once and holds back errors until all have
    // ended, so the batch then fails without a list; toList collects pairs in completion order,
    // not input order.
    return Observable.mergeDelayError(subZs)
        .toList()
        .toObservable();
  }
}
