/*
 * Gathers MaterialInfo copies from InspirationLists in their order. The list and each entry must
 * be non-null, since each is dereferenced.
 */
package com.bi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MaterialInfos {
    public List<MaterialInfo> materialInfos;

    public MaterialInfos() {
        this.materialInfos = new ArrayList<>();
    }

    /**
     * Appends; earlier entries are kept, so adding the same list twice duplicates it.
     */
    public void add(InspirationList inspirationList) {
        for (Inspiration inspiration : inspirationList.inspirations) {
            MaterialInfo materialInfo = new MaterialInfo(inspiration);
            materialInfos.add(materialInfo);
        }
    }

    public boolean isEmpty() {
        return materialInfos.isEmpty();
    }
}
