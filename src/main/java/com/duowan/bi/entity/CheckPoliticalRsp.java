package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class CheckPoliticalRsp implements Serializable {

    public int code;
    public String msg;
    /**
     * Nested list of strings; the shape is as the server returns it.
     */
    public List<List<String>> data;
}
