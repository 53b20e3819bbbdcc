/*
 * Posts changes to a user's face object list through ManageMyFaceObjList on apiFace.php. Each
 * constructor fills the one payload field its action needs: the upload bean for 1, image ids for
 * 2, the update request for 3. fillRequest always sends uId as a string and action, then converts
 * the matching field into the data parameter; other actions send no data. The static helpers build
 * and execute the upload and delete forms.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.FaceObjUploadBean;
import com.duowan.bi.entity.ManageMyFaceObjListRsp;
import com.duowan.bi.entity.UpdateFaceObjRequest;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageFaceObjListRequest extends NetRequest<ArrayList<ManageMyFaceObjListRsp>> {
    private long userId;
    private long action;
    private FaceObjUploadBean uploadBean;
    private UpdateFaceObjRequest updateRequest;
    private ArrayList<String> imageIds;

    /**
     * The three constructors differ only in which payload field they set; the other two stay null.
     */
    public ManageFaceObjListRequest(long userId, int action, FaceObjUploadBean uploadBean) {
        this.userId = userId;
        this.action = action;
        this.uploadBean = uploadBean;
    }

    public ManageFaceObjListRequest(long userId, int action, ArrayList<String> imageIds) {
        this.userId = userId;
        this.action = action;
        this.imageIds = imageIds;
    }

    public ManageFaceObjListRequest(long userId, int action, UpdateFaceObjRequest updateRequest) {
        this.userId = userId;
        this.action = action;
        this.updateRequest = updateRequest;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        requestParams.method = RequestMethod.POST;

        requestParams.putParam("funcName", "ManageMyFaceObjList");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("action", action);

        // Action 1 calls getUploadData on the bean, so the bean must be non-null for that action.
        if (action == 1) {
            requestParams.putParam("data", uploadBean.getUploadData());
        } else if (action == 2) {
            requestParams.putParam("data", buildImageIdJson(imageIds));
        } else if (action == 3) {
            // updateRequest is set only by the update constructor.
            requestParams.putParam("data", buildUpdateJson(updateRequest));
        }
    }

    /**
     * Uses action 1 and tags the request with the hash code of CreateEmoticonRequest's class
     * object, as both helpers here do, executing with CachePolicy.ONLY_NET.
     */
    public static void uploadFaceObj(long userId, FaceObjUploadBean uploadBean, ResultCallback cb) {
        ManageFaceObjListRequest request = new ManageFaceObjListRequest(userId, 1, uploadBean);
        HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
    }

    /**
     * Same path as the upload helper, with action 2 and the id list as payload.
     */
    public static void deleteFaceObjImages(long userId, ArrayList<String> imageIds, ResultCallback cb) {
        ManageFaceObjListRequest request = new ManageFaceObjListRequest(userId, 2, imageIds);
        HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
    }

    /**
     * Places only the first id in the object, e.g. [a,b] gives {"imgId":"a"}; a null or empty
     * list, or a JSONException, returns null.
     */
    private String buildImageIdJson(ArrayList<String> imageIds) {
        String imageId = null;
        if (null != imageIds && imageIds.size() > 0) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("imgId", imageIds.get(0));
                imageId = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageId;
    }

    /**
     * Returns null without a request; otherwise it quotes faceGroupId and faceGroupName and adds
     * img only when updateImgUrls is non-empty, e.g. g1, Cats, [u] gives
     * {"faceGroupId":"g1","faceGroupName":"Cats","img":["u"]}.
     */
    private String buildUpdateJson(UpdateFaceObjRequest request) {
        if(request == null){
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("faceGroupId").append("\"").append(":").append("\"").append(request.faceGroupId).append("\"");
        sb.append(",").append("\"").append("faceGroupName").append("\"").append(":").append("\"").append(request.faceGroupName).append("\"");

        if(request.updateImgUrls != null && request.updateImgUrls.size() > 0){
            sb.append(",").append("\"").append("img").append("\"").append(":").append("[");
            for (int i = 0; i < request.updateImgUrls.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("\"").append(request.updateImgUrls.get(i)).append("\"");
            }
            sb.append("]");
        }
        sb.append("}");
        return sb.toString();
    }
}
