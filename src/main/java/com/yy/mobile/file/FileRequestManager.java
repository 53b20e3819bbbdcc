/*
 * Process-wide entry point that owns one shared FileProcessor and feeds file requests into it.
 * instance() creates the singleton lazily, and init must run before submitFileRequest, which
 * passes each non-null request to the processor and returns it.
 */
package com.yy.mobile.file;

import android.content.Context;

public class FileRequestManager implements FileRequestPortal {
    private static FileRequestPortal mFactory = null;
    private FileProcessor mCommonProcessor;

    private FileRequestManager() {
    }

    public static synchronized FileRequestPortal instance() {
        if (mFactory == null) {
            mFactory = new FileRequestManager();
        }
        return mFactory;
    }

    @Override
    public FileProcessor getCommonProcessor(){
        return mCommonProcessor;
    }

    @Override
    public synchronized void init(Context context){
        // Each call builds and starts a new processor, which replaces the previous one.
        mCommonProcessor = new DefaultFileProcessor(1, "File_", context);
        mCommonProcessor.start();
    }

    @Override
    public FileRequest submitFileRequest(FileRequest request){
        if(request == null)return null;
        mCommonProcessor.add(request);
        return request;
    }

}
