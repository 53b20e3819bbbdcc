/*
 * Posts a comment action on an emoticon through ManageEmoticonComment. fillRequest always sends
 * user, action and emoticon id, then picks a data payload by action: 1 serialises the comment
 * request, 2 the image list, and any other value sends no data. Both payload builders assemble
 * JSON-shaped text by hand with StringBuilder.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.AddEmoticonCommentRequest;
import com.duowan.bi.entity.EmoticonCommentBean;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

import java.util.ArrayList;

public class ManageEmoticonCommentRequest extends NetRequest<EmoticonCommentBean> {
    private long userId;
    private long action;
    private String emoticonId;
    private AddEmoticonCommentRequest commentRequest;
    private ArrayList<String> imageUrls;

    /**
     * Leaves action at 0, so fillRequest adds no data parameter.
     */
    public ManageEmoticonCommentRequest() {
    }

    public ManageEmoticonCommentRequest(long userId, long action, String emoticonId,
                                        AddEmoticonCommentRequest commentRequest, ArrayList<String> imageUrls) {
        this.userId = userId;
        this.action = action;
        this.emoticonId = emoticonId;
        this.commentRequest = commentRequest;
        this.imageUrls = imageUrls;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php";
        requestParams.method = RequestMethod.POST;

        requestParams.putParam("funcName", "ManageEmoticonComment");
        requestParams.putParam("uId", userId);
        requestParams.putParam("action", action);
        requestParams.putParam("emoticonId", emoticonId);

        if (action == 1) {
            requestParams.putParam("data", buildCommentData(commentRequest));
        } else if (action == 2) {
            requestParams.putParam("data", buildImageData(imageUrls));
        }
    }

    /**
     * Returns null when there is no request; otherwise commentText is quoted as is and img is
     * added only when non-empty, e.g. text hi with [u1,u2] gives
     * {"commentText":"hi","img":["u1","u2"]}; a null text appears as "null" in quotes.
     */
    private String buildCommentData(AddEmoticonCommentRequest request) {
        if (null == request) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("commentText").append("\"").append(":").append("\"").append(request.commentText).append("\"");
        if (request.img != null && request.img.size() > 0) {
            sb.append(",").append("\"").append("img").append("\"").append(":[");
            for (int i = 0; i < request.img.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("\"").append(request.img.get(i)).append("\"");
            }
            sb.append("]");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Keys each entry by its index, e.g. [a,b] gives {"0":"a","1":"b"}; a null or empty list gives
     * {} rather than null.
     */
    private String buildImageData(ArrayList<String> imgIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (null != imgIds && imgIds.size() > 0) {
            for (int i = 0; i < imgIds.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("\"").append(i).append("\"").append(":").append("\"").append(imgIds.get(i)).append("\"");
            }
        }
        sb.append("}");
        return sb.toString();
    }

}
