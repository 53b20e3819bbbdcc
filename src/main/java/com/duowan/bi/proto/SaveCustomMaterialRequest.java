/*
 * POST request that saves a custom video or template through SaveCustomMaterial392 on
 * commom/apiCustomMaterial.php. All six values come from the constructor and go out under the
 * names given in the class comment.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.SaveCustomMaterialRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * 保存自定义视频/保存自定义模板信息
 * <p>
 * 入参： bi_img  视频地址
 * bi_preview_img  预览图地址
 * bi_background  背景图地址
 * json_data   JSON数据
 * uId     用户ID
 * is_mk_template  是否用于制作模版  0-否 1-是
 */
public class SaveCustomMaterialRequest extends NetRequest<SaveCustomMaterialRsp> {

    private String biImg;
    private String biPreviewImg;
    private String biBackground;
    private String jsonData;
    private String userId;
    private boolean isMkTemplate;

    /**
     * The argument order is biImg, biPreviewImg, biBackground; the body assigns them in a
     * different order, but each goes to its own field.
     */
    public SaveCustomMaterialRequest(String biImg, String biPreviewImg, String biBackground, String jsonData, String userId, boolean isMkTemplate) {
        this.biImg = biImg;
        this.biBackground = biBackground;
        this.biPreviewImg = biPreviewImg;
        this.jsonData = jsonData;
        this.userId = userId;
        this.isMkTemplate = isMkTemplate;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {

        requestParams.apiName = "commom/apiCustomMaterial.php";
        requestParams.method = RequestMethod.POST;

        requestParams.putParam("funcName", "SaveCustomMaterial392");       // 保存特效自定义视频
        requestParams.putParam("bi_img", biImg);
        requestParams.putParam("bi_preview_img", biPreviewImg);
        requestParams.putParam("bi_background", biBackground);
        requestParams.putParam("json_data", jsonData);
        requestParams.putParam("uId", userId);
        // The flag goes out as text: true as "1" and false as "0".
        requestParams.putParam("is_mk_template", isMkTemplate ? "1" : "0");
    }
}
