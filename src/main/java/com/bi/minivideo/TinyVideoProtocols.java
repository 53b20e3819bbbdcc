/*
 * Defines the request and response messages of a binary protocol, each keyed by a service (max)
 * type from ServiceTypes and a message (min) type from MsgTypes. Requests write their fields into
 * a Pack in a fixed order through toString(ByteString), and responses read them back with Unpack
 * in unString. The read order on one side must match the write order on the other. Most requests
 * pair with a response that shares its max type and has the next min type, for example 503 with
 * 504 for the resource info query.
 */
package com.bi.minivideo;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TinyVideoProtocols {


    public static void initialize() {

    }

    /**
     * Service-level (max) types; several messages share each one and are told apart by their min
     * type.
     */
    public static final class ServiceTypes {
        public static final Uint32 typeThreeOneOneZero = new Uint32(3110);
        public static final Uint32 typeNineNineEightOne = new Uint32(9981);
        public static final Uint32 typeNineNineEightFour = new Uint32(9984);
    }

    /**
     * Message-level (min) types. typeOne and minTypeOne both hold 1, as typeTwo and minTypeTwo
     * both hold 2; the 9981 messages use the first pair and the 9984 messages use the second.
     */
    public static class MsgTypes {
        public static final Uint32 typeOne = new Uint32(1);
        public static final Uint32 typeTwo = new Uint32(2);

        public static final Uint32 typeFiveZeroOne = new Uint32(501);
        public static final Uint32 typeFiveZeroTwo = new Uint32(502);
        public static final Uint32 typeFiveZeroThree = new Uint32(503);
        public static final Uint32 typeFiveZeroFour = new Uint32(504);


        public static final Uint32 minTypeOne = new Uint32(1);
        public static final Uint32 minTypeTwo = new Uint32(2);

    }

    /**
     * Asks for information on one resource id; QueryResIDInfoResp, under the same max type 3110
     * with min type 504, carries the reply.
     */
    public static class QueryResIDInfoReq implements IEntProtocol {
        public static final Uint32 maxType = ServiceTypes.typeThreeOneOneZero;
        public static final Uint32 minType = MsgTypes.typeFiveZeroThree;
        public Uint64 resId; //请求resid
        /**
         * Starts as an empty map, so an empty map is packed unless the caller adds entries.
         */
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {
            // Fields are packed in push order, resId before extendInfo, and the packed bytes are
            // then set on out.
            Pack pk = new Pack();
            pk.push(resId);
            MarshalContainer.marshalMapStringString(pk, this.extendInfo);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString data) {

        }

        @Override
        public String toString() {
            // Readable form for logs only; the wire encoding comes from toString(ByteString).
            return "QueryResIDInfoReq resid =  " + resId +
                    " extendInfo = " + extendInfo;
        }
    }

    /**
     * Reply to QueryResIDInfoReq; result and resId keep their zero defaults until unString
     * replaces them.
     */
    public static class QueryResIDInfoResp implements IEntProtocol {
        public static final Uint32 maxType = ServiceTypes.typeThreeOneOneZero;
        public static final Uint32 minType = MsgTypes.typeFiveZeroFour;

        //基础业务相关字段
        public Uint32 result = new Uint32(0);//返回结果

        /**
         * Each element is one reply user's string map.
         */
        public List<Map<String, String>> replyUserInfos = new ArrayList<Map<String, String>>();// 涉答用户信息列表
        public Uint64 resId = new Uint64(0);
        //扩充字段
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString data) {
            // Reads result, the list of user maps, resId and extendInfo in that order; the list
            // and the map are filled in place, on the collections already held in the fields.
            Unpack up = new Unpack(data.getBytes());
            this.result = up.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(up, this.replyUserInfos);
            this.resId = up.popUint64();
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }

        @Override
        public String toString() {
            return "QueryResIDInfoResp result =  " + result +
                    " replyUserInfos = " + replyUserInfos +
                    " resid = " + resId +
                    " extendInfo = " + extendInfo;
        }
    }

    /**
     * Sends an answer for a resource; ShowAnswerResp, with min type 502, is its reply.
     */
    public static class ShowAnswerReq implements IEntProtocol {//展示竞猜答案请求
        public static final Uint32 maxType = ServiceTypes.typeThreeOneOneZero;
        public static final Uint32 minType = MsgTypes.typeFiveZeroOne;
        public Uint64 resId; //请求resid
        public String answer;//竞猜结果
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {
            // Packs resId, then answer as a string, then extendInfo.
            Pack pk = new Pack();
            pk.push(resId);
            pk.push(answer);
            MarshalContainer.marshalMapStringString(pk, this.extendInfo);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString data) {

        }

        @Override
        public String toString() {
            return "ShowAnswerReq resid =  " + resId +
                    " answer = " + answer +
                    " extendInfo " + extendInfo;
        }
    }

    public static class ShowAnswerResp implements IEntProtocol {
        public static final Uint32 maxType = ServiceTypes.typeThreeOneOneZero;
        public static final Uint32 minType = MsgTypes.typeFiveZeroTwo;

        //基础业务相关字段
        public Uint32 result = new Uint32(0);//返回结果
        public Uint64 reqsId = new Uint64(0);
        public String answer; // 问题答案
        /**
         * Decoded as a Uint32 number, not as a boolean.
         */
        public Uint32 correct = new Uint32(0); // 竞猜是否正确
        //扩充字段
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString data) {
            // Reads result, reqsId, answer, correct and extendInfo in that order; answer stays
            // null until this runs.
            Unpack up = new Unpack(data.getBytes());
            this.result = up.popUint32();
            this.reqsId = up.popUint64();
            this.answer = up.popString();
            this.correct = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }

        @Override
        public String toString() {
            return "ShowAnswerResp result =  " + result +
                    " reqsId = " + reqsId +
                    " answer = " + answer +
                    " correct = " + correct +
                    " extendInfo = " + extendInfo;
        }
    }


    /**
     * Sends datatype, offset and count as three Uint32 values followed by extendInfo;
     * TinyVideoDataProxyRsp, under the same max type 9984, is its reply.
     */
    public static class TinyVideoDataProxyReq implements IEntProtocol {//小视频列表请求
        public static final Uint32 maxType = ServiceTypes.typeNineNineEightFour;
        public static final Uint32 minType = MsgTypes.minTypeOne;

        public Uint32 datatype = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {
            // The three counters default to 0, so any that the caller leaves unset go out as 0.
            Pack pk = new Pack();
            pk.push(this.datatype);
            pk.push(this.offset);
            pk.push(this.count);
            MarshalContainer.marshalMapStringString(pk, this.extendInfo);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString data) {

        }

        @Override
        public String toString() {
            return "PTinyVideoDataProxyReq{" +
                    "datatype=" + datatype +
                    ", offset=" + offset +
                    ", count=" + count +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

    }

    /**
     * Reply to TinyVideoDataProxyReq; its fields are set only by unString.
     */
    public static class TinyVideoDataProxyRsp implements IEntProtocol {//小视频返回
        public static final Uint32 maxType = ServiceTypes.typeNineNineEightFour;
        public static final Uint32 minType = MsgTypes.minTypeTwo;

        public Uint32 result = new Uint32(0);//返回结果
        public boolean isEnd;
        public Uint32 nextOffset = new Uint32(0);
        /**
         * Each element is one video's string map.
         */
        public List<Map<String, String>> videoInfo = new ArrayList<Map<String, String>>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public String toString() {
            return "PTinyVideoDataProxyRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", nextOffset=" + nextOffset +
                    ", videoInfo=" + videoInfo +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        @Override
        public void unString(ByteString data) {
            // Reads result, the isEnd flag (a plain boolean via popBoolean), nextOffset, one map
            // per video and extendInfo; changing the order on either side would misread every
            // later field.
            Unpack up = new Unpack(data.getBytes());
            this.result = up.popUint32();
            this.isEnd = up.popBoolean();
            this.nextOffset = up.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(up, this.videoInfo);
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }
    }



    /**
     * Response under max type 9981 with min type 2, next to ResIdSetReq's min type 1.
     */
    public static class InfoMapResp implements IEntProtocol {
        public static final Uint32 maxType = ServiceTypes.typeNineNineEightOne;
        public static final Uint32 minType = MsgTypes.typeTwo;

        /**
         * Keys are Uint32 values, as decoded by unmarshalMapUint32String.
         */
        public Map<Uint32, String> infoMap = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString data) {
            Unpack up = new Unpack(data.getBytes());
            // Popping it moves the reader to the map that follows, so the remaining fields line
            // up.
            up.popUint32(); // 返回结果，未使用
            UnmarshalContainer.unmarshalMapUint32String(up, this.infoMap);
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }
    }

    /**
     * Request under max type 9981 that sends one type value and a set of Uint32 types.
     */
    public static class ResIdSetReq implements IEntProtocol {
        public static final Uint32 maxType = ServiceTypes.typeNineNineEightOne;
        public static final Uint32 minType = MsgTypes.typeOne;
        public Uint32 type;
        /**
         * A HashSet, so duplicate types are sent once and their wire order follows hash iteration,
         * not insertion order.
         */
        public Set<Uint32> typeSet = new HashSet<>();
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString out) {
            // Packs type, then typeSet as a Uint32 collection, then extendInfo.
            Pack pk = new Pack();
            pk.push(this.type);
            MarshalContainer.marshalColUint32(pk, this.typeSet);
            MarshalContainer.marshalMapStringString(pk, this.extendInfo);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString data) {

        }
    }
}
