package com.bi.minivideo.data.bean;

/**
 * Both positions are positions in mStrVal.
 */
public class TitleInfo {
    public String mStrVal;  //title String
    public int mFstPos;     //at character's first position
    public int mSecPos;     //the next space("" or null) character's start position
}
