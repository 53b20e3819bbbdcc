/*
 * Material detail: id, name and the list of album material entries it contains.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * app服务平台 材料接口，材料库 接口返回
 */
public class DouTuMaterialDetail implements Serializable {
    public String id;
    public String name;
    public List<DouTuHotImgSetMaterial> material;
}
