/*
 * Holds a total count, a page count and a list of FaceCategoryListDataBean templates.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFaceCategoryListRsp implements Serializable {

    public int totalCount;
    public int totalPageCount;
    public ArrayList<FaceCategoryListDataBean> list;
}
