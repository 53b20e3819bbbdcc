package com.bi.baseapi.service.msgcenter;

public class RedhotException extends Exception {

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param msg the detail message for this exception.
     */
    public RedhotException(String msg) {
        // Checked exception so callers of initRedhotGroup must handle failure.
        super(msg);
    }

}
