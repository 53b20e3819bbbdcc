/*
 * Holds the result of exchanging a WeChat login code for tokens: access and refresh tokens with
 * their lifetime, the user's open and union ids, the granted scope, and an error code with its
 * message. The eight fields map to JCE tags 0 to 7, and readFrom and writeTo go through them in
 * ascending tag order. equals, hashCode and display cover all eight fields. Strings are written
 * only when they are non-null, while the two ints are always written.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 微信令牌响应
 */
public class WeChatTokenRsp extends JceStruct implements Cloneable {
    public String sAccessToken = ""; // 获取到的凭证
    /**
     * For example, 7200 means the access token stays valid for two hours after it was issued.
     */
    public int iExpires = 0; // 凭证有效时长，单位：秒
    public String sRefreshToken = ""; // 用户刷新access_token
    public String sOpenId = ""; // 授权用户唯一标识
    /**
     * For example, a value holding two scopes joined by a comma splits on that comma into two
     * entries.
     */
    public String sScope = ""; // 用户授权的作用域，使用逗号（,）分隔
    public String sUnionId = "";
    public int iErrCode = 0; // 错误码
    public String sErrMsg = ""; // 错误信息
    public WeChatTokenRsp() {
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
        displayer.display(this.sAccessToken, "sAccessToken");
        displayer.display(this.iExpires, "iExpires");
        displayer.display(this.sRefreshToken, "sRefreshToken");
        displayer.display(this.sOpenId, "sOpenId");
        displayer.display(this.sScope, "sScope");
        displayer.display(this.sUnionId, "sUnionId");
        displayer.display(this.iErrCode, "iErrCode");
        displayer.display(this.sErrMsg, "sErrMsg");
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
            if(WeChatTokenRsp.class != otherClass) {
                return false;
            } else {
                WeChatTokenRsp rsp = (WeChatTokenRsp)other;
                // Each nested test stops at the first mismatch; true is returned only when all
                // eight fields match.
                return !JceUtil.equals(this.sAccessToken, rsp.sAccessToken)?false:(!JceUtil.equals(this.iExpires, rsp.iExpires)?false:(!JceUtil.equals(this.sRefreshToken, rsp.sRefreshToken)?false:(!JceUtil.equals(this.sOpenId, rsp.sOpenId)?false:(!JceUtil.equals(this.sScope, rsp.sScope)?false:(!JceUtil.equals(this.sUnionId, rsp.sUnionId)?false:(!JceUtil.equals(this.iErrCode, rsp.iErrCode)?false:JceUtil.equals(this.sErrMsg, rsp.sErrMsg)))))));
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields as equals, in the same order, so equal responses hash
        // alike.
        int[] hashes = new int[]{JceUtil.hashCode(this.sAccessToken), JceUtil.hashCode(this.iExpires), JceUtil.hashCode(this.sRefreshToken), JceUtil.hashCode(this.sOpenId), JceUtil.hashCode(this.sScope), JceUtil.hashCode(this.sUnionId), JceUtil.hashCode(this.iErrCode), JceUtil.hashCode(this.sErrMsg)};
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Strings come straight from readString with no fallback. The int reads at tags 1 and 6
        // pass the current value, which is kept when the tag is absent.
        this.sAccessToken = stream.readString(0, false);
        this.iExpires = stream.read(this.iExpires, 1, false);
        this.sRefreshToken = stream.readString(2, false);
        this.sOpenId = stream.readString(3, false);
        this.sScope = stream.readString(4, false);
        this.sUnionId = stream.readString(5, false);
        this.iErrCode = stream.read(this.iErrCode, 6, false);
        this.sErrMsg = stream.readString(7, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Each string is written only when it is non-null, so a null field leaves its tag out of
        // the output.
        if(this.sAccessToken != null) {
            stream.write(this.sAccessToken, 0);
        }

        // Ints are always written, even when zero, so tags 1 and 6 are present in every encoding.
        stream.write(this.iExpires, 1);
        if(this.sRefreshToken != null) {
            stream.write(this.sRefreshToken, 2);
        }

        if(this.sOpenId != null) {
            stream.write(this.sOpenId, 3);
        }

        if(this.sScope != null) {
            stream.write(this.sScope, 4);
        }

        if(this.sUnionId != null) {
            stream.write(this.sUnionId, 5);
        }

        stream.write(this.iErrCode, 6);
        if(this.sErrMsg != null) {
            stream.write(this.sErrMsg, 7);
        }

    }

    /**
     * Takes the fields in tag order and stores them as given; any null string passed here is later
     * left out by writeTo.
     */
    public WeChatTokenRsp(String sAccessToken, int iExpires, String sRefreshToken, String sOpenId, String sScope, String sUnionId, int iErrCode, String sErrMsg) {
        this.sAccessToken = sAccessToken;
        this.iExpires = iExpires;
        this.sRefreshToken = sRefreshToken;
        this.sOpenId = sOpenId;
        this.sScope = sScope;
        this.sUnionId = sUnionId;
        this.iErrCode = iErrCode;
        this.sErrMsg = sErrMsg;
    }

    public String className() {
        return "ZB.WeChatTokenRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.WeChatTokenRsp";
    }
}
