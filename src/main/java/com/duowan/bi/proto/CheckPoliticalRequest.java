/*
 * Builds an unwrapped request that asks keywordFilter.php to run checkPolitical on one keyword.
 * The server's verdict comes back as CheckPoliticalRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.CheckPoliticalRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * 检测敏感词汇
 */

public class CheckPoliticalRequest extends NetRequest<CheckPoliticalRsp> {

    /**
     * Sent as the keyword parameter exactly as given, and set only in the constructor.
     */
    private String keyword;

    public CheckPoliticalRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.wrapped = false;
        requestParams.apiName = "keywordFilter.php";
        requestParams.putParam("funcName", "checkPolitical");
        requestParams.putParam("keyword", keyword);
    }
}
