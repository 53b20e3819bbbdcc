/*
 * Holds a total count, a page count and a list of FaceObjImg faces.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFaceObjImgRsp  implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<FaceObjImg> list;

}
