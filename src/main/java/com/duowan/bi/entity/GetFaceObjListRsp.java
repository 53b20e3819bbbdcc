/*
 * Holds a total count, a page count and a list of FaceGroupRsp groups.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFaceObjListRsp  implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public ArrayList<FaceGroupRsp> list;
}
