/*
 * Posts a store action on an emoticon through StoreEmoticonData, which is named in the api path's
 * query string rather than sent as a parameter. fillRequest sends the user id as a string, the
 * emoticon id, action and type. The two static helpers build and execute the type 1 and type 2
 * forms.
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class StoreEmoticonRequest extends NetRequest<Void> {
    private long userId;
    private String emoticonId;
    private int action;
    private int type;
    private String imgUrl;

    public StoreEmoticonRequest(long userId, String emoticonId, int action, int type, String imgUrl) {
        this.userId = userId;
        this.emoticonId = emoticonId;
        this.action = action;
        this.type = type;
        this.imgUrl = imgUrl;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=StoreEmoticonData";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("id", emoticonId);
        requestParams.putParam("action", action);
        requestParams.putParam("type", type);
        // Only type 2 carries imgUrl; with type 1 the url is not sent even if set.
        if(type == 2){
            requestParams.putParam("imgUrl", imgUrl);
        }
    }

    /**
     * Type 1 with no image; both helpers tag with CreateEmoticonRequest's class hash code and run
     * with CachePolicy.ONLY_NET.
     */
    public static void storeEmoticon(long userId, String emoticonId, int action, ResultCallback cb) {
        StoreEmoticonRequest request = new StoreEmoticonRequest(userId, emoticonId, action, 1, null);
        HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
    }

    /**
     * Type 2, so imgUrl is sent.
     */
    public static void storeEmoticonWithImage(long userId, String emoticonId, int action, String imgUrl, ResultCallback cb) {
        StoreEmoticonRequest request = new StoreEmoticonRequest(userId, emoticonId, action, 2, imgUrl);
        HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
    }
}
