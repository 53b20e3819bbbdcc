/*
 * A status code, a message and a list of strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoSubjectRsp implements Serializable {
    public int code;
    public String msg;
    public List<String> list;
}
