/*
 * Carries a single string, img, that is returned for a picture material.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 表情素材 图片长按返回
 */
public class MaterialPicLockShareRsp implements Serializable {

    public String img;//图片content
}
