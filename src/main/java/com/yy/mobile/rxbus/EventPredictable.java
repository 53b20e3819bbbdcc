package com.yy.mobile.rxbus;

import io.reactivex.functions.Predicate;

import io.reactivex.annotations.NonNull;

/**
 * Filters events by type: test passes an event when it is an instance of the given class, so
 * events of a subclass also match.
 */
public class EventPredictable implements Predicate<Object> {

    private final Class<?> mEventClass;

    public EventPredictable(Class<?> eventClass) {
        mEventClass = eventClass;
    }

    public Class<?> getEventClass() {
        return mEventClass;
    }

    @Override
    public boolean test(@NonNull Object event) throws Exception {
        if (mEventClass.isInstance(event)) {
            return true;
        }
        return false;
    }
}
