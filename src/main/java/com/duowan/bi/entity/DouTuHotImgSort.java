/*
 * Category with an id, a name and a material list, which convertToHotImgSets flattens into one
 * album per material.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * app服务平台 材料库接口，返回的是这个
 */
public class DouTuHotImgSort implements Serializable {
    public String id;
    public String name;
    public ArrayList<DouTuHotImgSetMaterial> material;

    /**
     * Each result set copies this sort's id and name and holds one material, so two materials give
     * two sets that share id and name. Returns null when material is null and an empty list when
     * it is empty; null entries become sets with null material.
     */
    public ArrayList<DouTuHotImgSet> convertToHotImgSets() {
        if (material != null) {
            ArrayList<DouTuHotImgSet> result = new ArrayList<>();
            for (DouTuHotImgSetMaterial ma : material) {
                DouTuHotImgSet set = new DouTuHotImgSet();
                set.id = id;
                set.name = name;
                set.material = ma;
                result.add(set);
            }
            return result;
        }
        return null;
    }
}
