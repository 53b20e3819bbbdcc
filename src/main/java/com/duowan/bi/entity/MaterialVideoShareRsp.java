/*
 * Holds one package-private string, video_url, and has no public members.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 视频素材的分享内容返回
 */
public class MaterialVideoShareRsp implements Serializable {

    String video_url;//视频content
}
