package com.yy.hiidostatis.inner;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the per-appkey SDK settings. The report hosts are unknown here, so
 * they are null; nothing is sent to them.
 * It records nothing remote.
 */
public abstract class AbstractConfig {
    public static int MAX_DATA_CACHE_DAY = 5;
    public static int MAX_DATA_RETRY_TIME = 10000;

    private final String sdkVer;
    private String testServer;

    protected AbstractConfig(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getUrlHost() {
        return null;
    }

    public String getUrlAddress() {
        return null;
    }

    public String getMetricsHost() {
        return null;
    }

    public String getTestServer() {
        return testServer;
    }

    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }
}
