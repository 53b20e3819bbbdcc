/*
 * open() and close() act only on a change of state, so a repeated call fires no event. The line
 * reports no controls, and getControl rejects every type.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;

/**
 * A sound line with no controls that only keeps whether it is open; opening and closing tell the
 * listeners (OPEN / CLOSE events).
 */
public class AudioLineBase extends AbstractLineBase {
    /**
     * Describes the line by its runtime class, so a subclass's info names the subclass.
     */
    private final Line.Info info = new Line.Info(getClass());
    private boolean open;

    @Override
    public Line.Info getLineInfo() {
        return info;
    }

    @Override
    public void open() {
        if (!open) {
            open = true;
            // Fired after the state changes, so a listener that calls isOpen sees the new state.
            notifyLineEvent(LineEvent.Type.OPEN);
        }
    }

    @Override
    public void close() {
        if (open) {
            open = false;
            notifyLineEvent(LineEvent.Type.CLOSE);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public Control[] getControls() {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    @Override
    public Control getControl(Control.Type control) {
        // Throws for every type, in line with isControlSupported always answering false.
        throw new IllegalArgumentException("Unsupported control type: " + control);
    }
}
