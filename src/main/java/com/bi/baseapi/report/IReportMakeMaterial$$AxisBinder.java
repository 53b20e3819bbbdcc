package com.bi.baseapi.report;

import com.bytedance.bdtracker.fe1;
import com.duowan.bi.report.ReportMakeMaterialImpl;

/**
 * Binds the interface to ReportMakeMaterialImpl; each call returns a new instance.
 */
public final class IReportMakeMaterial$$AxisBinder implements fe1<IReportMakeMaterial> {

    @Override
    public IReportMakeMaterial buildAxisPoint(Class<IReportMakeMaterial> targetApi) {
        return new ReportMakeMaterialImpl();
    }
}
