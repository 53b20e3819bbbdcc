package com.yy.transvod.transvod;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the player manager of the native library; it holds nothing here.
 * It plays nothing.
 */
public class TransVodMgr {
    public TransVodMgr() {
    }
}
