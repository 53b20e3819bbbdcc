package com.yy.hiidostatis.defs.controller;

import com.yy.hiidostatis.inner.util.http.IStatisHttpUtil;

import java.io.File;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: hands metrics batches to the sender, retrying a failed one up to
 * the retry count; nothing is kept on disk.
 * It records nothing remote.
 */
public class HttpSendController {
    private final IStatisHttpUtil httpUtil;
    private final File cacheDir;
    private final int maxCache;
    private final int retryTimes;

    public HttpSendController(IStatisHttpUtil httpUtil, File cacheDir, int maxCache, int retryTimes) {
        this.httpUtil = httpUtil;
        this.cacheDir = cacheDir;
        this.maxCache = maxCache;
        this.retryTimes = retryTimes;
    }

    /** True once a try delivered content; at most retryTimes + 1 tries. */
    public boolean send(String content) {
        for (int i = 0; i <= retryTimes; i++) {
            if (httpUtil.sendSync(content)) {
                return true;
            }
        }
        return false;
    }
}
