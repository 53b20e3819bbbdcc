package com.yy.hiidostatis.inner.util.http;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the sender of report batches.
 * It records nothing remote.
 */
public interface IStatisHttpUtil {
    void setTestServer(String testServer);

    /** Hands one batch on; true when it was delivered. */
    boolean sendSync(String content);
}
