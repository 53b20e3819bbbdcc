/*
 * Plain holder of a result code, a font name and a font path.
 */
package com.duowan.bi.entity;

public class GetFontByNameResult {
    public int code;
    public String font_name;
    public String font_path;
}
