package com.duowan.bi.entity;

import java.io.Serializable;

public class ContributeRsp implements Serializable {

    /**
     * Compare code with what the server returns; nothing here interprets it.
     */
    public int code;
    public String msg;
}
