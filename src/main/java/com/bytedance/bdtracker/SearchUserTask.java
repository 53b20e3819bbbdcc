/*
 * Builds a searchUser request for the zbuser servant carrying the keyword and a user id, and
 * decodes tRsp from the reply. Unlike the other request classes here, decode also requires
 * requestCount above -1, returning null otherwise.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.SearchUserReq;
import com.duowan.bi.wup.ZB.SearchUserRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * 搜索用户
 */
public class SearchUserTask extends WupRequest<SearchUserRsp> {

    private String keyword;

    public SearchUserTask(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void prepare(WupRequestInfo info) {

        info.servantName = "zbuser";
        info.funcName = "searchUser";
        SearchUserReq req = new SearchUserReq();
        req.sKeyword = keyword;
        // buildUserId gets false here, where the posting and profile tasks pass true.
        req.tId = CommonUtils.buildUserId(false);
        info.addParam("tReq", req);
    }

    @Override
    protected SearchUserRsp decode(DataFrom dataFrom, int requestCount, UniPacket packet) {
        if (null != packet && requestCount > -1) {
            return packet.<SearchUserRsp>getByClass("tRsp", new SearchUserRsp());
        }
        return null;
    }
}
