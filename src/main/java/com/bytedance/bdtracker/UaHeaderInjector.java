/*
 * Adds a Dw-Ua header holding the client version tag to each request builder passed to customize.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.yy.network.wup.WupConfig;

public class UaHeaderInjector implements WupConfig.RequestInterceptor {
    @Override
    public void customize(okhttp3.Request.Builder builder) {
        builder.addHeader("Dw-Ua", CommonUtils.getClientVersionTag());
    }
}
