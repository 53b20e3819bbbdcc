/*
 * Names a source type, with NULL as an explicit none value rather than a null reference.
 */
package com.duowan.bi.biz.discovery.bean;

import java.io.Serializable;

/**
 * 来源类型
 */
public enum FromType implements Serializable {
    NULL,
    MATERIAL_PAGE_RECOMMENDED_MOMENT,
}
