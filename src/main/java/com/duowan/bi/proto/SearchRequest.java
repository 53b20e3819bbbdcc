/*
 * Searches by keyword, one page at a time, through search.php with wrapped set to true. No cache
 * key is set for any page.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.SearchRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class SearchRequest extends NetRequest<SearchRsp> {

    private int page;
    private String keyword;

    public SearchRequest(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "search.php";
        params.wrapped = true;
        params.putParam("keyword", keyword);
        params.putParam("page", page);
    }

}
