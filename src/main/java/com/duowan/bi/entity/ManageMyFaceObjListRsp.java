/*
 * Holds one face entry: image id and URL, face and color face URLs, and paths for the image and
 * for the color and gray faces.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class ManageMyFaceObjListRsp implements Serializable {
    public String imgId;
    public String imgUrl;
    public String faceUrl;
    public String imgPath;
    public String faceColorUrl;
    /***彩色面部***/
    public String colorFacePath;
    /***灰色面部***/
    public String grayFacePath;
}
