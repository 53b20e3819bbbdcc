/*
 * Fetches one page of items in an emoji set for the current user, with the page size taken from
 * pageSize.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmojiDetailListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class GetEmojiDetailListRequest extends NetRequest<GetEmojiDetailListRsp> {

    /**
     * Every constructor overwrites this default of 40, and the two-argument constructor passes 40
     * explicitly.
     */
    private int pageSize = 40;

    private String emojiId;

    private int page;

    public GetEmojiDetailListRequest(String lEmotionId, int page) {
        this(lEmotionId, page, 40);
    }

    public GetEmojiDetailListRequest(String lEmotionId, int page, int pageSize) {
        emojiId = lEmotionId;
        this.page = page;
        this.pageSize = pageSize;
    }


    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "/doutu/apiEmoji.php";
        requestParams.putParam("page", page);
        requestParams.putParam("num", pageSize);
        requestParams.putParam("emojiId", emojiId);
        requestParams.putParam("uId", UserModel.getUid());
        requestParams.putParam("funcName", "GetEmojiDetailList");
        // Only the first page gets a cache key, such as GetEmojiDetailList-abc for emojiId abc.
        // Later pages get null.
        requestParams.cacheKey = page == 1 ? "GetEmojiDetailList-" + emojiId : null;
    }
}
