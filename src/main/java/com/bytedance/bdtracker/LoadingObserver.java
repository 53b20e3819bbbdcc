/*
 * Base observer that takes one result from either an RxJava stream or a Retrofit callback and
 * forwards it to the abstract handleResult or handleError. onNext and every terminal callback
 * cancel any pending progress task and clear the subscription and dependent list, after which
 * isDisposed reports true. onSubscribe hands the same Disposable to each dependent observer.
 * scheduleRetry posts a progress callback that runs only while the subscription is live and data
 * has been set.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class LoadingObserver<T> implements io.reactivex.Observer<T>, Callback<T> {

  private io.reactivex.disposables.Disposable disposable;
  /**
   * Observers that share this one's subscription. reset empties the list itself, including one
   * passed to setDependents, and then drops it.
   */
  private List<LoadingObserver> dependents = new ArrayList<>();
  /**
   * Context passed to onProgressUpdate; progress is reported only while it is non-null.
   */
  private Object data;
  // 定时任务
  private ScheduledTask task;

  private void reset() {
    disposable = null;
    if (dependents != null) {
      dependents.clear();
      dependents = null;
    }
  }

  public void setDependents(List<LoadingObserver> observes) {
    this.dependents = observes;
  }

  public void setData(Object data) {
    this.data = data;
  }

  @Override
  public void onComplete() {

  }

  @Override
  public void onError(Throwable e) {
    handleError(e);
    cancelTask();
    reset();
  }

  @Override
  public void onFailure(Call<T> call, Throwable t) {
    handleError(t);
    cancelTask();
    reset();
  }

  @Override
  public void onNext(T t) {
    // The first item is treated as the final result: after handleResult, the progress task is
    // cancelled and the state reset.
    handleResult(t);
    cancelTask();
    reset();
  }

  @Override
  public final void onResponse(Call<T> call, Response<T> response) {
    // A non-successful response becomes a Throwable that carries the HTTP status message, so
    // handleError covers both transport and server failures.
    if (response.isSuccessful()) {
      handleResult(response.body());
    } else {
      Throwable throwable = new Throwable(response.message());
      handleError(throwable);
    }
    cancelTask();
    reset();
  }

  @Override
  public void onSubscribe(io.reactivex.disposables.Disposable d) {
    disposable = d;
    if (dependents != null) {
      for (LoadingObserver o : dependents) {
        if (o != null) {
          o.onSubscribe(d);
        }
      }
    }
  }

  public boolean isDisposed() {
    // With no subscription yet, or after reset, this reports disposed, which makes scheduleRetry
    // cancel instead of scheduling.
    if (disposable != null) {
      return disposable.isDisposed();
    }
    return true;
  }

  /**
   * 通过定时任务回调进度，已取消订阅时只取消定时任务
   */
  public void scheduleRetry(final long retryCount, final long loadingTotal) {
    if (isDisposed()) {
      cancelTask();
      return;
    }
    // Keeping the task in the field lets a later result or error cancel it before it runs.
    task = new ScheduledTask<Object>(0) {
      @Override
      public void execute() {
        notifyProgress(retryCount, loadingTotal);
      }
    };
    TaskScheduler.schedule(task);
  }

  /**
   * 有数据时回调进度
   */
  public void notifyProgress(long retryCount, long loadingTotal) {
    if (data != null) {
      onProgressUpdate(data, retryCount, loadingTotal);
    }
  }

  /**
   * 取消定时任务
   */
  private void cancelTask() {
    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  public void onDataError(Object data, Throwable throwable) {

  }

  public void onDataReady(Object data, T t) {

  }

  public void onProgressUpdate(Object data, long retryCount, long total) {

  }

  public abstract void handleError(Throwable throwable);

  public abstract void handleResult(T data);

}
