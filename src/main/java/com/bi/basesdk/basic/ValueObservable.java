/*
 * Base Observable that replays a current value on subscribe. Subclasses supply getValue for the
 * snapshot and bindObserver to hook up change delivery.
 */
package com.bi.basesdk.basic;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 订阅时先绑定观察者，再立即发送当前值
 */
public abstract class ValueObservable<T> extends Observable<T> {

  @Override
  protected final void subscribeActual(
      Observer<? super T> observer) {
    // Binding comes first so that the subclass can call onSubscribe before the first onNext, which
    // the Rx observer contract requires.
    bindObserver(observer);
    observer.onNext(getValue());
  }

  protected abstract T getValue();

  protected abstract void bindObserver(Observer<? super T> observer);

  private final class DelegatingObservable extends Observable<T> {

    ValueObservable<T> parent;

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
      parent.bindObserver(observer);
    }
  }
}
