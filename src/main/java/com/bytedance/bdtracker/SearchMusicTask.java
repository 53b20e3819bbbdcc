/*
 * Music search request carrying a keyword. prepare lets BaseRequest fill the shared request
 * fields, then sets funcName "searchMusic" and adds a SearchMusicReq with the user id and keyword.
 */
package com.bytedance.bdtracker;

import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.duowan.jce.wup.UniPacket;
import com.yy.network.util.DataFrom;
import com.yy.network.wup.RequestInfo;

public class SearchMusicTask extends BaseRequest<SearchMusicRsp> {
    private String keyword;

    public SearchMusicTask(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void prepare(RequestInfo request) {
        // Called first, so the function name and parameter set below are applied after the base
        // class's own setup.
        super.prepare(request);
        request.funcName = "searchMusic";
        SearchMusicReq tReq = new SearchMusicReq();
        tReq.tId = getUserId();
        tReq.sKeyword = keyword;
        request.putParam("tReq", tReq);
    }

    @Override
    protected SearchMusicRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        SearchMusicRsp result = null;
        // Null is returned for a missing packet or a negative result code.
        if (uniPacket != null && resultCode > -1) {
            result = uniPacket.getByClass("tRsp", new SearchMusicRsp());
        }
        return result;
    }
}
