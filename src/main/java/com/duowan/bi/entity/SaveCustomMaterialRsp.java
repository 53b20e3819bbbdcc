package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 创建素材
 */
public class SaveCustomMaterialRsp implements Serializable {
}
