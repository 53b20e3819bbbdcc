/*
 * Holds one image of a face group: sample image id and URL, face URL, color image URL and an item
 * id, plus three upload-state string constants; toString gives the image id.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class FaceGroupImgListItem implements Serializable {

    public static final String UPLOAD_STATE_IDLE = "upload_state_idle";
    public static final String UPLOAD_STATE_FAILURE = "upload_state_failure";
    public static final String UPLOAD_STATE_SUCCESS = "upload_state_success";
    public String faceColorUrl;        //   彩色图片
    public String imgId;       //  样例图片ID
    public String imgUrl;         //  样例图片地址
    public String faceUrl;        //  头像(脸)地址
    public int itemId;

    @Override
    public String toString() {
        return imgId;
    }
}
