/*
 * POST request that copies a comment's images to an emoticon. The funcName sits in the api path,
 * while uId and emoticonId go as separate parameters. The comment details and image list are
 * packed by hand into one JSON string under "data". All values come from the constructor, and
 * fillRequest only reads them.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.AcceptCommentImgRsp;
import com.duowan.bi.entity.EmoticonCommentImgBean;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;

/**
 * 同步图片到表情
 */

public class AcceptCommentImgRequest extends NetRequest<AcceptCommentImgRsp> {
    /**
     * These fields are set by the constructor.
     */
    private long userId;
    private long commentUserId;     // 图片发布者
    private String commentId;
    private String emoticonId;
    private ArrayList<EmoticonCommentImgBean> imgList;

    public AcceptCommentImgRequest(long userId, long commentUserId, String commentId, String emoticonId,
                                   ArrayList<EmoticonCommentImgBean> imgList) {
        this.userId = userId;
        this.commentUserId = commentUserId;
        this.commentId = commentId;
        this.emoticonId = emoticonId;
        this.imgList = imgList;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php?funcName=AcceptCommentImg";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("emoticonId", emoticonId);

        // Built as text: for commentUserId 42, commentId "c1" and one image with id 7 and url "u",
        // the result is {"commentUid":"42","commentId":"c1","img":["7|u"]}.
        StringBuilder dataJson = new StringBuilder();
        dataJson.append("{");
        dataJson.append("\"").append("commentUid").append("\":").append("\"").append(commentUserId).append("\",");
        dataJson.append("\"").append("commentId").append("\":").append("\"").append(commentId).append("\",");
        // A null list leaves the "img" key out, while an empty list gives "img":[].
        if (imgList != null) {
            dataJson.append("\"").append("img").append("\":");
            dataJson.append("[");
            for (int i = 0; i < imgList.size(); i++) {
                dataJson.append("\"").append(imgList.get(i).imgId).append("|").append(imgList.get(i).imgUrl).append("\"");
                // The comma goes between elements only, never after the last one.
                if (i < imgList.size() - 1) {
                    dataJson.append(",");
                }
            }
            dataJson.append("]");
        }
        dataJson.append("}");
        LogUtil.logDebug("data" + dataJson.toString());
        requestParams.putParam("data", dataJson.toString());
    }
}
