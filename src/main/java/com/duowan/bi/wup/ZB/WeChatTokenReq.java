/*
 * Carries a user id and a WeChat login callback code in a request. These are encoded as JCE tag 0,
 * a nested UserId struct, and tag 1, a string. readFrom decodes the nested struct through a lazily
 * created static UserId template, and writeTo skips any null field so that its tag is left out.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 微信令牌请求
 */
public class WeChatTokenReq extends JceStruct implements Cloneable {
    /**
     * Template instance, shared by all requests, that tells the stream which struct type to decode
     * at tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null; // 用户id
    public String sCode = ""; // 登录回调码
    public WeChatTokenReq() {
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.sCode, "sCode");
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other == null) {
            return false;
        } else {
            Class otherClass = other.getClass();
            // Requires the exact class, so subclass instances never compare equal.
            if(WeChatTokenReq.class != otherClass) {
                return false;
            } else {
                WeChatTokenReq req = (WeChatTokenReq)other;
                return !JceUtil.equals(this.tId, req.tId)?false:JceUtil.equals(this.sCode, req.sCode);
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two methods consistent.
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sCode)};
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Created on the first decode and reused afterwards; only its type matters to the reader.
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read(cache_tId, 0, false);
        this.sCode = stream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Null fields are omitted. A request from the default constructor therefore writes only
        // tag 1, because tId starts null while sCode starts as an empty string.
        if(this.tId != null) {
            stream.write(this.tId, 0);
        }

        if(this.sCode != null) {
            stream.write(this.sCode, 1);
        }

    }

    public WeChatTokenReq(UserId tId, String sCode) {
        this.tId = tId;
        this.sCode = sCode;
    }

    public String className() {
        return "ZB.WeChatTokenReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.WeChatTokenReq";
    }
}
