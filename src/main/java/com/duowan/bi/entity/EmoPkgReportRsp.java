/*
 * Serializable reply to an emoticon package report: code, message and a list of strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 表情包举报 Rsp
 */
public class EmoPkgReportRsp implements Serializable {
    /**
     * 0 是成功
     */
    public int code;
    public String msg;
    public List<String> data;
}
