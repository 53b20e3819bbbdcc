/*
 * Request naming a face group by name and id, together with the image URLs to update.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class UpdateFaceObjRequest {
    public String faceGroupName;
    public String faceGroupId;

    public ArrayList<String> updateImgUrls;//图片列表
}
