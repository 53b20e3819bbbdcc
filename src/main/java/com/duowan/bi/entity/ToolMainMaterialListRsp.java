/*
 * Paged material-list response carrying one page of items together with the total page and item
 * counts.
 */
package com.duowan.bi.entity;

import com.bi.basesdk.pojo.MaterialItem;

import java.util.ArrayList;

public class ToolMainMaterialListRsp {

    public ArrayList<MaterialItem> list;
    public int totalPageCount;
    public int totalCount;
    /**
     * Nested static holder with the TTS result layout; it does not use the enclosing list fields.
     */
    public static class TTSResult{  // TTS语音合成服务器返回数据结构
        public String msg;
        public String text;
        public String url;
        public int result_code;
    }

}
