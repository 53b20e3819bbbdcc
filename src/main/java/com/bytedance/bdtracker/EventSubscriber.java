/*
 * Binds one target item to a subscriber registered on the event bus. Detach unregisters the
 * subscriber before it clears the target.
 */
package com.bytedance.bdtracker;

public class EventSubscriber<T extends ItemBase> implements TypedItem<T> {
    protected T target;

    public void attach(T value) {
        this.target = value;
        EventBus.Companion.register(this);
    }

    public void detach() {
        EventBus.Companion.removeObserver(this);
        this.target = null;
    }
}
