/*
 * Tracks one face upload: three local file paths and the URLs they receive once uploaded. setUrl
 * matches a finished file's path and records its URL, the head image's URL doubling as the color
 * face URL. The need-upload checks and the count look at which URLs are still empty, and
 * getUploadData packs the three URLs into a JSON string.
 */
package com.duowan.bi.entity;

import android.text.TextUtils;

import com.dralavo.commonutil.util.LogUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 本地临时数据
public class FaceObjUploadBean implements Serializable {
    public String imgPath;
    public String grayFacePath;
    public String colorFacePath;


    public String imgUrl;
    public String grayFaceUrl;
    public String colorFaceUrl;

    /**
     * All URLs start null, so every needUpload check starts out true.
     */
    public FaceObjUploadBean(String imgPath, String grayFacePath, String colorFacePath) {
        this.imgPath = imgPath;
        this.grayFacePath = grayFacePath;
        this.colorFacePath = colorFacePath;
        imgUrl = null;
        grayFaceUrl = null;
        colorFaceUrl = null;
    }

    public String getHeadFilePath(){
        return imgPath;
    }

    public String getGrayFaceFilePath(){
        return grayFacePath;
    }


    public String getColorFaceFilePath(){
        return colorFacePath;
    }


    public boolean needUploadHead(){
        return TextUtils.isEmpty(imgUrl);
    }

    public boolean needUploadGrayFace(){
        return TextUtils.isEmpty(grayFaceUrl);
    }

    public boolean needUploadColorFace(){
        return TextUtils.isEmpty(colorFaceUrl);
    }

    // 彩色脸与头像共用同一个url，不单独计数
    public int getNeedUploadCount(){
        int count = 0;
        if(needUploadHead()){
            count++;
        }
        if(needUploadGrayFace()){
            count++;
        }
        return count;
    }

    /**
     * A path matching neither imgPath nor grayFacePath is ignored; colorFacePath is never matched,
     * and its URL comes only from the head image.
     */
    public void setUrl(String filePath, String strUrl){
        if(filePath.equals(imgPath)){
            imgUrl = strUrl;
            colorFaceUrl = strUrl;
        } else if(filePath.equals(grayFacePath)){
            grayFaceUrl = strUrl;
        }
    }

    public boolean hasUploadSuccess(){
        return !(TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(grayFaceUrl) || TextUtils.isEmpty(colorFaceUrl));
    }

    /**
     * Example: imgUrl a, grayFaceUrl b and colorFaceUrl a give {"img":["a|b|a"]}; returns null if
     * building the JSON fails.
     */
    public String getUploadData(){
        String uploadData = null;
        try {
            JSONArray jsonArr = new JSONArray();
            String imgUrlStr = imgUrl + "|" + grayFaceUrl + "|" + colorFaceUrl;
            jsonArr.put(imgUrlStr);
            JSONObject jo = new JSONObject();
            jo.put("img", jsonArr);
            uploadData = jo.toString();
            LogUtil.logDebug(uploadData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadData;
    }
}
