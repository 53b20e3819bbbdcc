/*
 * Pairs a category id with its name, both set by the only constructor.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class FaceTemplateCategory implements Serializable {
    public String categoryId;       //  类别ID
    public String categoryName;     //  类别名称

    public FaceTemplateCategory(String id, String name) {
        this.categoryId = id;
        this.categoryName = name;
    }
}
