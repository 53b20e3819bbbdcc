/*
 * Holds a single integer status code, read as the review result of a published video.
 */
package com.duowan.bi.entity;

/**
 * 公众号视频发布后是否审核通过
 */
public class WeiXinSwitchVideo  {
    public int status;
}
