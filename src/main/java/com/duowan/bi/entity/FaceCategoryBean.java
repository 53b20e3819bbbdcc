/*
 * Serializable face package category: an id and a display name.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 表情包分类bean
 */
public class FaceCategoryBean implements Serializable {

    public String categoryId;

    public String categoryName;
}
