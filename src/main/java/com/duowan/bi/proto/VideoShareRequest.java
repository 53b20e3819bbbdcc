/*
 * POSTs a shared video's URL and item id, along with the uid, to the upload endpoint on the
 * VIDEO_SHARE address.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialVideoShareRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

public class VideoShareRequest extends NetRequest<MaterialVideoShareRsp> {

    private String biId;
    private String videoUrl;
    private long uid;

    public VideoShareRequest(String biId, String videoUrl) {
        this.biId = biId;
        this.videoUrl = videoUrl;

        // The uid is captured once, in the constructor, and stays 0 when the profile or its tId is
        // null. A later login does not change a request that was already built.
        if(UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
            uid = UserModel.getProfile().tId.lUid;
        }
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.addressType = AddressType.VIDEO_SHARE;
        requestParams.method = RequestMethod.POST;
        requestParams.apiName = "upload.php";
        requestParams.putParam("uid", uid);
        requestParams.putParam("bi_id", biId);
        requestParams.putParam("video_url", videoUrl);
    }
}
