/*
 * Holds one web data request and is Serializable, so it can travel in an Intent.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request to a web page for effect data: the page url and the command saying what to fetch.
 * Each bundle gets a new id, so a result can be matched to the request that asked for it.
 */
public class CmdDataBundle implements Serializable {

    /**
     * Shared by all bundles; getAndIncrement hands out 1, 2, 3 and so on with no duplicates, even
     * across threads. The counter is static, so it is not serialized, but mId is, so a bundle read
     * back from an Intent keeps its id.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int mId;
    public final String mUrl;
    public final WebCMD mCmd;

    public CmdDataBundle(String url, WebCMD cmd) {
        mId = NEXT_ID.getAndIncrement();
        mUrl = url;
        mCmd = cmd;
    }
}
