/*
 * Interface a caller initializes once with a Context and then hands FileRequest objects, which it
 * returns.
 */
package com.yy.mobile.file;

import android.content.Context;

/**
 * The entry point of file requests: init once, then submit requests to the common processor.
 */
public interface FileRequestPortal {
    FileProcessor getCommonProcessor();

    void init(Context context);

    FileRequest submitFileRequest(FileRequest request);
}
