/*
 * Carries one boolean set at construction; isPreview reads it back, and it cannot change once the
 * event is built.
 */
package com.bytedance.bdtracker;

/**
 * Posted on the message bus when the local-video material page switches between previewing the
 * material (true) and editing it with the user's own media (false).
 */
public class LocalVideoPreviewModeEvent implements Marker {
    private final boolean preview;

    public LocalVideoPreviewModeEvent(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }
}
