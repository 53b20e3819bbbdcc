package com.bi.baseapi.report;

import androidx.annotation.Keep;

/**
 * Kept so the binder can build it by type.
 */
@Keep
public interface IReportMakeMaterial {
    /***
     * 数据上报 - 制作素材
     * @param materialId
     */
    void reportMakeMaterial(String materialId);
}
