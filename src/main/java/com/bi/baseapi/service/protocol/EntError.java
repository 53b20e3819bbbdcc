package com.bi.baseapi.service.protocol;

/**
 * Checked protocol error; each constructor passes straight to Exception, and the cause may be
 * null.
 */
public class EntError extends Exception{
    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public EntError() {
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public EntError(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception (which is saved for later retrieval
     *                      by the {@link #getCause()} method). (A {@code null} value is
     *                      permitted, and indicates that the cause is nonexistent or
     *                      unknown.)
     */
    public EntError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception (which is saved for later retrieval by the
     *                  {@link #getCause()} method).  (A {@code null} value is permitted, and indicates that the
     *                  cause is nonexistent or unknown.)
     */
    public EntError(Throwable throwable) {
        super(throwable);
    }
}
