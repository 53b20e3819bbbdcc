package com.yy.mobile.rxbus;

import com.jakewharton.rxrelay2.Relay;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps one copy-on-write subscriber array per event class. accept only reaches subscribers
 * registered under the exact runtime class of the value, not its superclasses.
 */
public final class EventPublishRelay<T> extends Relay<T> {

    private static final String TAG = "EventPublishRelay";


    private static final PublishDisposable[] EMPTY = new PublishDisposable[0];

    private final Map<Class<?>, AtomicReference<PublishDisposable<T>[]>> subscribers = new ConcurrentHashMap<>();

    /**
     * Constructs an EventPublishRelay.
     *
     * @param <T> the value type
     * @return the new EventPublishRelay
     */
    public static <T> EventPublishRelay<T> create() {
        return new EventPublishRelay<T>();
    }

    /**
     * Constructs an EventPublishRelay.
     */
    private EventPublishRelay() {
    }

    private void add(Class<?> eventClass, PublishDisposable<T> ps) {
        if (eventClass == null) {
            return;
        }
        AtomicReference<PublishDisposable<T>[]> ar = subscribers.get(eventClass);
        // Double-checked creation under a lock, so two first subscribers for a class share one
        // array reference and neither registration is lost.
        if (ar == null) {
            synchronized (subscribers) {
                ar = subscribers.get(eventClass);
                if (ar == null) {
                    ar = new AtomicReference<>(EMPTY);
                    subscribers.put(eventClass, ar);
                }
            }
        }
        add(ar, ps);
    }

    @Override
    public void accept(T t) {
        if (t == null) {
            throw new NullPointerException("value == null");
        }
        AtomicReference<PublishDisposable<T>[]> ar = subscribers.get(t.getClass());
        if (ar == null) {
            return;
        }
        // Iterates a snapshot of the array, so subscribers added or removed during delivery do not
        // affect this pass.
        for (PublishDisposable<T> ps : ar.get()) {
            ps.onNext(t);
        }
    }

    /**
     * Finds the observer's event class through EventClassFinder, trying the observable variant first,
     * then the flowable one; it may return null, in which case the observer is not registered.
     */
    public <T> Class<?> getEventClass(Observer<? super T> observer) {
        Class<?> eventClass = EventClassFinder.fromObservable(observer);
        if (eventClass == null) {
            eventClass = EventClassFinder.fromFlowable(observer);
        }
        return eventClass;
    }

    @Override
    public boolean hasObservers() {
        // True once any class entry exists, even if every array under it is empty, since entries
        // are never removed.
        return subscribers.size() != 0;
    }

    /**
     * Removes the given publish subscriber if it is subscribed to this.
     *
     * @param ps the PublishDisposable to remove
     */
    @SuppressWarnings("unchecked")
    void remove(PublishDisposable<T> ps) {
        Class<?> eventClass = getEventClass(ps.actual);
        AtomicReference<PublishDisposable<T>[]> ar = eventClass == null ? null : subscribers.get(eventClass);
        if (ar == null) {
            return;
        }
        remove(ar, ps);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        PublishDisposable<T> ps = new PublishDisposable<T>(observer, this);
        // onSubscribe runs before registration, so an observer that disposes inside it is removed
        // again by the check below.
        observer.onSubscribe(ps);
        add(getEventClass(observer), ps);
        if (ps.isDisposed()) {
            remove(ps);
        }
    }

    private void remove(AtomicReference<PublishDisposable<T>[]> ar, PublishDisposable<T> ps) {
        // Retries until compareAndSet succeeds against a concurrent add or remove. Example:
        // removing index 1 of [a, b, c] copies a, then c, into [a, c].
        for (; ; ) {
            PublishDisposable<T>[] a = ar.get();
            int len = a.length;
            if (len == 0) {
                return;
            }

            int j = -1;

            for (int i = 0; i < len; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }
            PublishDisposable<T>[] b;
            if (len == 1) {
                b = EMPTY;
            } else {
                b = new PublishDisposable[len - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, len - j - 1);
            }
            if (ar.compareAndSet(a, b)) {
                return;
            }
        }
    }

    private void add(AtomicReference<PublishDisposable<T>[]> ar, PublishDisposable<T> ps) {
        // Copy-on-write append retried on contention; each add allocates a new array one longer.
        for (; ; ) {
            PublishDisposable<T>[] a = ar.get();
            int len = a.length;

            @SuppressWarnings("unchecked") PublishDisposable<T>[] b = new PublishDisposable[len + 1];
            System.arraycopy(a, 0, b, 0, len);
            b[len] = ps;

            if (ar.compareAndSet(a, b)) {
                return;
            }
        }
    }

    /**
     * Wraps the actual observer and makes disposal
     * remove itself from the current subscribers array.
     *
     * @param <T> the value type
     */
    static final class PublishDisposable<T> extends AtomicBoolean implements Disposable {

        /**
         * Generated serial ID.
         */
        private static final long serialVersionUID = 3562861878281475070L;
        /**
         * The actual observer.
         */
        final Observer<? super T> actual;
        /**
         * The parent relay.
         */
        final EventPublishRelay<T> parent;

        /**
         * Construct a PublishDisposable, wrapping the actual observer and the
         * parent relay.
         *
         * @param actual the actual observer
         * @param parent the parent EventPublishRelay
         */
        PublishDisposable(Observer<? super T> actual, EventPublishRelay<T> parent) {
            this.actual = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // The flag flips once, so repeated dispose calls remove only once; onNext then skips
            // delivery even if the array still holds this entry.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        void onNext(T t) {
            if (!get()) {
                actual.onNext(t);
            }
        }
    }
}
