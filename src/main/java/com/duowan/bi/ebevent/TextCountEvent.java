/*
 * Mutable event of a text plus three counts; with no constructor, fields start as null and zero.
 */
package com.duowan.bi.ebevent;

/**
 * 通知显示文字和对应的个数界面
 */
public class TextCountEvent {
    /**
     * 文本
     */
    public String text;

    public int firstCount;
    public int secondCount;
    public int thirdCount;
}
