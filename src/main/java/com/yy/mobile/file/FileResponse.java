package com.yy.mobile.file;

/**
 * com.yy.mobile.file
 * 
 */
public class FileResponse<T> {
    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Success is decided only by the absence of an exception; a successful response may still
        // hold a null result.
        return exception == null;
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /**
     * Mutable flag, unlike result and exception, which are fixed at construction.
     */
    public boolean intermediate = false;

    /** Detailed error information if <code>exception!=null</code>. */
    public final FileRequestException exception;

    /** Returns a successful response containing the parsed result. */
    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<T>(result);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> FileResponse<T> error(FileRequestException error) {
        return new FileResponse<T>(error);
    }

    /** Creates a successful response holding the parsed result. */
    private FileResponse(T result) {
        this.result = result;
        this.exception = null;
    }

    /** Creates a failed response holding the given error. */
    private FileResponse(FileRequestException exception) {
        this.result = null;
        this.exception = exception;
    }
}
