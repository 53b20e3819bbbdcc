/*
 * Registers an IReportMakeMaterial service whose single method passes the material id on to
 * LogMakeMaterialRequest.logMakeMaterial.
 */
package com.duowan.bi.report;

import androidx.annotation.Keep;

import com.bi.baseapi.report.IReportMakeMaterial;
import com.duowan.bi.proto.LogMakeMaterialRequest;

import tv.athena.annotation.ServiceRegister;

/**
 * Keep stops code shrinking from removing or renaming the class, since it is reached through the
 * service registration.
 */
@Keep
@ServiceRegister(serviceInterface = IReportMakeMaterial.class)
public class ReportMakeMaterialImpl implements IReportMakeMaterial {

    @Override
    public void reportMakeMaterial(String biId) {
        LogMakeMaterialRequest.logMakeMaterial(biId);
    }
}
