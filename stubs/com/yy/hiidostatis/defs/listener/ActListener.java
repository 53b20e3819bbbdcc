package com.yy.hiidostatis.defs.listener;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the common type of listeners that add values to reports.
 * It records nothing remote.
 */
public interface ActListener {
}
