/*
 * Stand-in for the ObjectBox QueryBuilder (io.objectbox 2.9.1), whose native query engine can't be had
 * on this host: see io.objectbox.BoxStore. Conditions are tests on the entities' property values,
 * joined with AND; the order is by property values.
 */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import io.objectbox.Box;
import io.objectbox.Property;

public class QueryBuilder<T> {

    /** Flag of order(Property, int): reverse order. */
    public static final int DESCENDING = 1;

    public interface Condition<T> {
        boolean matches(T entity);
    }

    private final Box<T> box;
    private final List<Condition<T>> conditions = new ArrayList<>();
    private Comparator<T> comparator;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(entity -> {
            Object v = valueOf(entity, property);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        conditions.add(entity -> {
            Object v = valueOf(entity, property);
            return !(v instanceof Number && ((Number) v).longValue() == value);
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        conditions.add(entity -> Boolean.valueOf(value).equals(valueOf(entity, property)));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(entity -> Objects.equals(value, valueOf(entity, property)));
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value) {
        conditions.add(entity -> !Objects.equals(value, valueOf(entity, property)));
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<T> next = (a, b) -> {
            Comparable va = (Comparable) valueOf(a, property);
            Comparable vb = (Comparable) valueOf(b, property);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : -1) : 1;
            }
            return va.compareTo(vb);
        };
        if ((flags & DESCENDING) != 0) {
            next = next.reversed();
        }
        comparator = comparator == null ? next : comparator.thenComparing(next);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), comparator);
    }

    private static Object valueOf(Object entity, Property<?> property) {
        return Box.readProperty(entity, property);
    }
}
