/*
 * Wraps a single HotKeywordsBean under the field name list.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class HotKeywordsRsp implements Serializable {
    public HotKeywordsBean list;
}
