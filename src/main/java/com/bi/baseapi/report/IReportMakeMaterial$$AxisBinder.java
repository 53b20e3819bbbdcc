/*
 * Supplies the IReportMakeMaterial implementation by building a new ReportMakeMaterialImpl each
 * time it is asked.
 */
package com.bi.baseapi.report;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.duowan.bi.report.ReportMakeMaterialImpl;

public final class IReportMakeMaterial$$AxisBinder implements AxisPointBuilder<IReportMakeMaterial> {

    @Override
    public IReportMakeMaterial buildAxisPoint(Class<IReportMakeMaterial> targetApi) {
        return new ReportMakeMaterialImpl();
    }
}
