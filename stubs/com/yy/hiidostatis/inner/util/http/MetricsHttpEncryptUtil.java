package com.yy.hiidostatis.inner.util.http;

import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the metrics sender. No metrics server is reached here, so every
 * batch is logged and counted as not delivered.
 * It records nothing remote.
 */
public class MetricsHttpEncryptUtil implements IStatisHttpUtil {
    private final String host;
    private final String address;
    private String testServer;

    public MetricsHttpEncryptUtil(String host, String address) {
        this.host = host;
        this.address = address;
    }

    @Override
    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    @Override
    public boolean sendSync(String content) {
        L.brief("metrics batch for %s not sent (no server here): %s",
                testServer != null ? testServer : host, content);
        return false;
    }
}
