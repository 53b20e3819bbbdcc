package com.yy.hiidostatis.api;

import com.yy.hiidostatis.defs.interf.IOnStatisListener;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the app-side listener that gives the current user id.
 * It records nothing remote.
 */
public interface OnStatisListener extends IOnStatisListener {
}
