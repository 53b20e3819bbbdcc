package com.yy.hiidostatis.api;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the listener type for online config updates; no update ever arrives here.
 * It records nothing remote.
 */
public interface OnLineConfigListener {
}
