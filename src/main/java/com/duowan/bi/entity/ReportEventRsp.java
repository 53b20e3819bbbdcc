/*
 * Echoes a user id, an event and its content; toString joins the three with commas.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 上报用户行为的返回信息
 */
public class ReportEventRsp implements Serializable {

    public int uId;
    public String event;
    public String content;

    @Override
    public String toString() {
        return uId + "," + event + "," + content;
    }
}
