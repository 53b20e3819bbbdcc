/*
 * Recovers a subscriber's event class by reflection. It reads a field named "filter" from the
 * observer object RxJava passes along and, if that holds an EventPredictable, returns its class.
 * Observable observers are read directly, while Flowable ones are first unwrapped from
 * EventFlowableFromObservable.SubscriberObserver through its s field.
 */
package com.yy.mobile.rxbus;

import java.lang.reflect.Field;

/**
 * Finds the event class that a bus subscriber listens to: a subscriber made with
 * filter(new EventPredictable(cls)) reaches the relay as RxJava's filter observer (or, through
 * EventFlowableFromObservable, as a SubscriberObserver around the filter subscriber), whose
 * "filter" field holds the EventPredictable.
 */
final class EventClassFinder {

    private EventClassFinder() {
    }

    /** The class of an Observable filter observer, or null. */
    static Class<?> fromObservable(Object observer) {
        return fromFilterField(observer);
    }

    /** The class of a Flowable filter subscriber behind a SubscriberObserver, or null. */
    static Class<?> fromFlowable(Object observer) {
        if (observer instanceof EventFlowableFromObservable.SubscriberObserver) {
            return fromFilterField(((EventFlowableFromObservable.SubscriberObserver<?>) observer).s);
        }
        // Any other observer type gives null without being searched.
        return null;
    }

    private static Class<?> fromFilterField(Object target) {
        if (target == null) {
            return null;
        }
        // Walks up the class chain because the field can be declared on a superclass of the
        // runtime class.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("filter");
                field.setAccessible(true);
                Object filter = field.get(target);
                // The first "filter" field found decides: if it holds anything but an
                // EventPredictable, the answer is null with no further search.
                return filter instanceof EventPredictable ? ((EventPredictable) filter).getEventClass() : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // Access or other reflection failures give null instead of throwing.
                return null;
            }
        }
        return null;
    }
}
