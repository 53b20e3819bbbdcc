/*
 * Serializable category-list response with a status code, a message and a list of category
 * strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class TuKuCateListRsp implements Serializable {
    public int code;
    public String msg;
    public List<String> list;

}
