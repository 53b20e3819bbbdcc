/*
 * Checked exception type with the usual constructors taking a message, a cause, both, or neither.
 */
package com.bi.minivideo.ent;

public class EntError extends Exception {
    public EntError() {
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntError(Throwable cause) {
        super(cause);
    }
}
