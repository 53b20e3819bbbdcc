/*
 * Response holding a single package-private message string.
 */
package com.duowan.bi.entity;

public class StorageDouTuListIdRsp {
    String sMsg;
}
