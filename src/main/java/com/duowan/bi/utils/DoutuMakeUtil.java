/*
 * Sends text to a server-side check, always over the network and never from cache, and reports the
 * result asynchronously through InputCallback. A negative response code means the text was
 * rejected, and the server's message is passed on. Any other code means it passed. A
 * transport-level failure is also reported as a rejection, with a fixed message.
 */
package com.duowan.bi.utils;

import com.duowan.bi.entity.CheckPoliticalRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CheckPoliticalRequest;
import com.ixtebex.lang.wup.CachePolicy;

public class DoutuMakeUtil {

    public interface InputCallback {
        void onViolation(String info);

        void onClear();
    }

    public static void checkPolitical(final String content, final InputCallback fallback) {
        CheckPoliticalRequest checkPoliticalRequest = new CheckPoliticalRequest(content);
        HttpRequests.newRequest(CheckPoliticalRequest.class.hashCode(), checkPoliticalRequest).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                // Codes at or above ErrorCode.CODE_OK count as a completed request, and only then
                // is the body parsed.
                if (netResult.code >= ErrorCode.CODE_OK) {
                    CheckPoliticalRsp data = netResult.getData(CheckPoliticalRequest.class);
                    // If a request completes but has no parsed body, neither callback method is
                    // called, so a caller cannot count on hearing back every time.
                    if (data != null) {
                        if (data.code < 0) {
                            fallback.onViolation(data.msg);
                        } else {
                            fallback.onClear();
                        }
                    }
                } else {
                    fallback.onViolation("已中断\n请检查网络链接");
                }
            }
        });
    }

}
