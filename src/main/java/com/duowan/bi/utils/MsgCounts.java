/*
 * Holds five per-category message counts, each starting at zero.
 */
package com.duowan.bi.utils;

public class MsgCounts {
    public int commentMsgNum;
    public int chatMsgNum;
    public int favorMsgNum;
    public int fansMsgNum;
    public int systemMsgNum;
}
