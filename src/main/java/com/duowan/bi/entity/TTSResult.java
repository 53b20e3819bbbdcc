/*
 * Result of the TTS service: a message, text, a URL and a numeric result code.
 */
package com.duowan.bi.entity;

// TTS语音合成服务器返回数据结构
public class TTSResult{
    public String msg;
    public String text;
    public String url;
    public int result_code;
}
