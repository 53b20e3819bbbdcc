/*
 * Single-method source that pushes values of type T to an RxJava Observer.
 */
package com.bytedance.bdtracker;

public interface SourceObservable<T> {

    void subscribe(io.reactivex.Observer<? super T> observer);
}
