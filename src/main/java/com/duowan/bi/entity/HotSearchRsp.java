/*
 * A status code, a message and a list of search strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HotSearchRsp implements Serializable {
    public int code;
    public String msg;
    public ArrayList<String> list;
}
