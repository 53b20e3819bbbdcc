package com.bi.minivideo.ofdebug;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable value holding one int event code; two events are equal exactly when their codes match.
 */
public final class OfDebugEvent {

    private final int event;

    public OfDebugEvent(int event) {
        this.event = event;
    }

    public final int getEvent() {
        return this.event;
    }

    /**
     * The body is empty, so the command is not acted on whatever event is held, and a null
     * command is accepted.
     */
    public final void dispatch(
        @Nullable OfDebugCmd cmd
    ) {

    }

    @Override
    public boolean equals(@Nullable Object other) {
        if(this == other) {
            return true;
        } else {
            if(other instanceof OfDebugEvent) {
                int same;
                // A match is encoded as 1 and anything else as 0; only a nonzero result counts as
                // equal.
                same = this.event == ((OfDebugEvent) other).event ? 1 : 0;
                if(same!=0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The code itself is the hash, which keeps it consistent with equals on the same field.
        return this.event;
    }

    @Override
    @NotNull
    public String toString() {
        return "OfDebugEvent(event=" + this.event + ")";
    }
}
