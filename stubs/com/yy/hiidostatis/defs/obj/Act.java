package com.yy.hiidostatis.defs.obj;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the kind of
 * action a report is made for. Only the kind the app names is here.
 */
public enum Act {
    MBSDK_DO
}
