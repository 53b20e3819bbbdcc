/*
 * Defines three binary messages about video status: a status notification, a status query by
 * resource IDs, and its response. Each message class reports a fixed max/min type pair through
 * getMaxType and getMinType. Each class encodes its fields into a ByteString with Pack in
 * toString(ByteString) and decodes them with Unpack in unString. The order in which fields are
 * pushed and popped must match on both sides, or every later field is misread.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.service.protocol.IEntProtocol;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频协议
 */
public class TinyVideoProtocols {

    /** 最大协议值 */
    public static final class MaxTypes {
        /**
         * PRIMARY_MAX_TYPE is shared by TinyVideoStatusNotify and QueryStatusByResIdsRsp; the
         * request uses SECONDARY_MAX_TYPE.
         */
        public static final Uint32 PRIMARY_MAX_TYPE   = new Uint32(3110);
        public static final Uint32 SECONDARY_MAX_TYPE = new Uint32(1314);
    }

    /** 最小协议值 */
    public static class MinTypes {
        /**
         * Each min type is used by one message class: 122 by the notification, 1 by the request, 2
         * by the response.
         */
        public static final Uint32 PRIMARY_MIN_TYPE   = new Uint32(122);
        public static final Uint32 SECONDARY_MIN_TYPE = new Uint32(1);
        public static final Uint32 TERTIARY_MIN_TYPE  = new Uint32(2);
    }

    /**
     *  视频状态通知
     */
    public static class TinyVideoStatusNotify implements IEntProtocol {
        /** 此协议的最大协议号 */
        public static final Uint32 MAX_TYPE = MaxTypes.PRIMARY_MAX_TYPE;
        /** 此协议的最小协议号 */
        public static final Uint32 MIN_TYPE = MinTypes.PRIMARY_MIN_TYPE;

        /**
         * These defaults keep the fields non-null before unString runs; unString reassigns
         * videoId, resId and status but hands the existing extendInfo map to the unmarshal call.
         */
        public String videoId = "";
        public Uint64 resId  = new Uint64(0);
        public Uint32 status = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString byteString) {}

        @Override
        public void unString(ByteString byteString) {
            // Reads in wire order: string, 64-bit resource ID, 32-bit status, then the string map;
            // reordering these lines shifts every later field.
            Unpack u = new Unpack(byteString.getBytes());
            videoId = u.popString();
            resId = u.popUint64();
            status = u.popUint32();
            UnmarshalContainer.unmarshalMapStringString(u, extendInfo);
        }

        @Override
        public String toString() {
            // Text for logs only; it is unrelated to the toString(ByteString) encoder of the same
            // name.
            return "PTinyVideoStatusNotify{" +
                    "videoId='" + videoId + '\'' +
                    ", resId=" + resId +
                    ", status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 作品状态查询请求
     */
    public static class QueryStatusByResIdsReq implements IEntProtocol {
        /** 此协议的最大协议号 */
        public static final Uint32 MAX_TYPE = MaxTypes.SECONDARY_MAX_TYPE;
        /** 此协议的最小协议号 */
        public static final Uint32 MIN_TYPE = MinTypes.SECONDARY_MIN_TYPE;

        /**
         * Encoded as a collection of 64-bit IDs followed by the string map.
         */
        public List<Uint64> resIds = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString byteString) {
            // Packs the ID list, then the map; unString reads them back in that same order.
            Pack p = new Pack();
            MarshalContainer.marshalColUint64(p, resIds);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
            Unpack u = new Unpack(byteString.getBytes());
            UnmarshalContainer.unmarshalColUint64(u, resIds);
            UnmarshalContainer.unmarshalMapStringString(u, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryStatusByResIdsReq{" +
                    "resids=" + resIds +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 作品状态查询返回
     */
    public static class QueryStatusByResIdsRsp implements IEntProtocol {
        /** 此协议的最大协议号 */
        public static final Uint32 MAX_TYPE = MaxTypes.PRIMARY_MAX_TYPE;
        /** 此协议的最小协议号 */
        public static final Uint32 MIN_TYPE = MinTypes.TERTIARY_MIN_TYPE;

        /**
         * The status map's keys are the 64-bit resource IDs and its values are 32-bit statuses.
         */
        public Uint32 result = new Uint32(0);
        public Map<Uint64, Uint32> status  = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return MAX_TYPE;
        }

        @Override
        public Uint32 getMinType() {
            return MIN_TYPE;
        }

        @Override
        public void toString(ByteString byteString) {
            // Wire order is result, the ID-to-status map, then the extension map, mirrored by
            // unString below.
            Pack p = new Pack();
            p.push(result);
            MarshalContainer.marshalMapUint64Uint32(p, status);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {
            // Must pop in the same order toString(ByteString) pushed: result first, then the two
            // maps.
            Unpack u = new Unpack(byteString.getBytes());
            result = u.popUint32();
            UnmarshalContainer.unmarshalMapUint64Uint32(u, status);
            UnmarshalContainer.unmarshalMapStringString(u, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryStatusByResIdsRsp{" +
                    "result=" + result +
                    ", status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
