/*
 * Adapts an Observable into a Flowable without backpressure. Each subscriber is wrapped in a
 * SubscriberObserver, which forwards every signal as is and acts as the subscriber's Subscription.
 */
package com.yy.mobile.rxbus;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *
 * 与 FlowableFromObservable 的实现相同，代码拷贝自该类
 * @param <T>
 */
public final class EventFlowableFromObservable<T> extends Flowable<T>   {

    private final Observable<T> upstream;

    public EventFlowableFromObservable(Observable<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        upstream.subscribe(new SubscriberObserver<T>(s));
    }

    public static class SubscriberObserver<T> implements Observer<T>, Subscription {

        public final Subscriber<? super T> s;
        private Disposable disposable;

        SubscriberObserver(Subscriber<? super T> s) {
            this.s = s;
        }

        @Override
        public void cancel() {
            // Disposes the upstream Disposable that onSubscribe stored.
            disposable.dispose();
        }

        @Override
        public void onComplete() {
            s.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            s.onError(t);
        }

        @Override
        public void onNext(T value) {
            s.onNext(value);
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.disposable = d;
            // The Disposable is stored before the subscriber gets this Subscription, so a cancel
            // made inside the subscriber's onSubscribe can reach upstream.
            s.onSubscribe(this);
        }

        @Override
        public void request(long n) {
            // nothing to do because this is unbounded
        }
    }


}
