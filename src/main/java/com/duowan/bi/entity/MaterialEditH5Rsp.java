/*
 * A status code, message, name and URL, plus H5Share data for sharing.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class MaterialEditH5Rsp implements Serializable {
    public int code;
    public String msg;
    public String name;
    public String url;
    public H5Share data;
}
