/*
 * Defines the binary frames for deleting a small video. The request serializes a resource id and a
 * string map, and the response parses a result code, a resource id and a string map. Both frames
 * report the same max type through getMaxType and distinct min types through getMinType. The
 * request only encodes and the response only decodes.
 */
package com.bi.minivideo.data.core;

import com.bi.baseapi.service.protocol.IEntProtocol;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class CameraProtocol {
    private static final String TAG = "SmallVideoAttentionProtocol";

    public static void registerProtocols() {
        // do nothing
    }

    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xC26);
        public static final Uint32 MSG_MAX_MOBILE_VIDEOINFO = new Uint32(0xC2f);
    }

    public static class MsgMinType {
        /**
         * 小视频删除请求协议帧
         */
        public static final Uint32 TINY_VIDEO_DELETE_REQ = new Uint32(0x78);
        /**
         * 小视频删除响应协议帧
         */
        public static final Uint32 TINY_VIDEO_DELETE_RSP = new Uint32(0x79);
    }

    /**
     * 小视频删除请求协议帧
     */
    public static class PTinyVideoDeleteReq implements IEntProtocol {
        /**
         * The request and the response share this max type, so only the min type tells them apart.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_REQ;

        // 小视频资源id
        public Uint64 resid;
        // 扩展字段
        public Map<String, String> extendInfo;

        /**
         * Defaults give a zero id and an empty, non-null map, so encoding works even if the caller
         * sets only resid.
         */
        public PTinyVideoDeleteReq() {
            resid = new Uint64(0);
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Left empty because this frame is built for sending; only its toString(ByteString) fills
         * a payload.
         */
        @Override
        public void unString(ByteString payload) {
        }

        @Override
        public void toString(ByteString payload) {
            // Field order is resid then extendInfo, and the reading side must pop them in this
            // same order.
            Pack pack = new Pack();
            pack.push(resid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PTinyVideoDeleteReq{" +
                    ", extendInfo=" + extendInfo +
                    "}";
        }
    }

    /**
     * 小视频删除响应协议帧
     */
    public static class PTinyVideoDeleteRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_RSP;


        // 返回值
        public Uint32 result;
        // 小视频资源id
        public Uint64 resid;
        // 解析扩展字段
        public Map<String, String> extendInfo;

        /**
         * Fields start at zero and an empty map; the map must be non-null because unString passes
         * this instance to the unmarshal call instead of assigning a new one.
         */
        public PTinyVideoDeleteRsp() {
            result = new Uint32(0);
            resid = new Uint64(0);
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString payload) {
            // Reads result, then resid, then the map, matching the order the sender packed them;
            // reading them in any other order would misread the bytes.
            final Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            resid = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * Empty because this frame is only decoded, so it never writes a payload.
         */
        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public String toString() {
            return "PTinyVideoDeleteRsp{" +
                    "result=" + result + "resid=" + resid+
                    ", extendInfo=" + extendInfo +
                    "}";
        }
    }
}
