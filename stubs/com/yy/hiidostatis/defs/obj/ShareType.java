package com.yy.hiidostatis.defs.obj;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the share kind passed to HiidoSDK.reportShare.
 * It records nothing remote.
 */
public class ShareType {
}
