package com.yy.hiidostatis.defs.interf;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the source of the current user id for reports.
 * It records nothing remote.
 */
public interface IOnStatisListener {
    long getCurrentUid();
}
