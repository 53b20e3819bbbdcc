/*
 * Holds the listener list for Line subclasses such as AudioLineBase, which report open and close
 * through notifyLineEvent. Listeners are called in the order added, on the thread that fires the
 * event.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * A sound line's listeners: notifyLineEvent makes an event of the given type (at position -1,
 * unknown) and fireLineEvent hands an event to every listener.
 */
public abstract class AbstractLineBase implements Line {
    /**
     * Copy-on-write, so a listener may add or remove listeners inside update without disturbing
     * the loop in fireLineEvent.
     */
    private final CopyOnWriteArrayList<LineListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addLineListener(LineListener listener) {
        if (listener != null) {
            // addIfAbsent keeps each listener once, so it is not told twice of one event.
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }

    protected void notifyLineEvent(LineEvent.Type eventType) {
        fireLineEvent(new LineEvent(this, eventType, -1));
    }

    protected void fireLineEvent(LineEvent event) {
        for (LineListener listener : listeners) {
            listener.update(event);
        }
    }
}
