/*
 * Response with a status code, a message and a list of hot search words.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class DouTuHotSearchWordRsp implements Serializable {

    public String msg;
    public int code;
    public List<String> data;
}
