/*
 * Stand-in for the ObjectBox Query (io.objectbox 2.9.1), whose native query engine can't be had on
 * this host: see io.objectbox.BoxStore. Runs the builder's conditions over the box's entities; a
 * subscription gets the results at once and again after every change of the box.
 */
package io.objectbox.query;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.objectbox.Box;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataPublisher;
import io.objectbox.reactive.SubscriptionBuilder;

public class Query<T> implements Closeable {

    private final Box<T> box;
    private final List<QueryBuilder.Condition<T>> conditions;
    private final Comparator<T> comparator;
    private final Map<DataObserver<List<T>>, Runnable> observers = new ConcurrentHashMap<>();

    Query(Box<T> box, List<QueryBuilder.Condition<T>> conditions, Comparator<T> comparator) {
        this.box = box;
        this.conditions = conditions;
        this.comparator = comparator;
    }

    public List<T> find() {
        List<T> result = new ArrayList<>();
        for (T entity : box.getAll()) {
            boolean matches = true;
            for (QueryBuilder.Condition<T> condition : conditions) {
                if (!condition.matches(entity)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(entity);
            }
        }
        if (comparator != null) {
            result.sort(comparator);
        }
        return result;
    }

    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    public T findUnique() {
        List<T> result = find();
        if (result.size() > 1) {
            throw new io.objectbox.exception.NonUniqueResultException("Query does not have a unique result");
        }
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Builds every entity and runs the conditions on each just to count the matches, unlike
     * ObjectBox, whose count() counts in its native engine without making any objects.
     */
    public long count() {
        return find().size();
    }

    /**
     * Finds the matches in Java and passes them to box.remove(), unlike ObjectBox, which removes
     * them in its native engine; the returned count is the number of matches found.
     */
    public long remove() {
        List<T> result = find();
        box.remove(result);
        return result.size();
    }

    public SubscriptionBuilder<List<T>> subscribe() {
        DataPublisher<List<T>> publisher = new DataPublisher<List<T>>() {
            @Override
            public void subscribe(DataObserver<List<T>> observer, Object param) {
                Runnable listener = () -> observer.onData(find());
                observers.put(observer, listener);
                box.addChangeListener(listener);
            }

            @Override
            public void publishSingle(DataObserver<List<T>> observer, Object param) {
                observer.onData(find());
            }

            @Override
            public void unsubscribe(DataObserver<List<T>> observer, Object param) {
                Runnable listener = observers.remove(observer);
                if (listener != null) {
                    box.removeChangeListener(listener);
                }
            }
        };
        return new SubscriptionBuilder<>(publisher, null, box.getStore().internalThreadPool());
    }

    @Override
    public void close() {
        for (Runnable listener : observers.values()) {
            box.removeChangeListener(listener);
        }
        observers.clear();
    }
}
