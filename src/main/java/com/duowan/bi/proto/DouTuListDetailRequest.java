/*
 * Pages through DouTu list detail filtered by three tags. The constructors store tags, page and
 * page size, and fillRequest turns them into query parameters with funcName GetDouTuListDetail and
 * marks the request wrapped.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class DouTuListDetailRequest extends NetRequest<DouTuHotImgListRsp> {
    private int page;
    private String tagA;
    private String tagB;
    private String tagC;
    private int pageSize = 15;

    public DouTuListDetailRequest(String tagA, String tagB, String tagC, int page) {
        this(tagA, tagB, tagC, page, 15);
    }

    public DouTuListDetailRequest(String tagA, String tagB, String tagC, int page, int pageSize) {
        this.tagA = tagA;
        this.tagB = tagB;
        this.tagC = tagC;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void fillRequest(RequestParams rp) {
        rp.apiName = "doutu/apiDoutu.php";
        rp.wrapped = true;
        // Only pages up to 1 get a key built from the three tags, e.g. a, b, null gives
        // doutu_list_detail_a_b_null; page 2 or later leaves it null.
        rp.cacheKey = page > 1 ? null : "doutu_list_detail_" + tagA + "_" + tagB + "_" + tagC;

        rp.putParam("funcName", "GetDouTuListDetail");
        rp.putParam("tag_a", tagA);
        rp.putParam("tag_b", tagB);
        rp.putParam("tag_c", tagC);
        rp.putParam("page", page);
        rp.putParam("num", pageSize);
        rp.putParam("Fuchuang", 1);
    }
}
