/*
 * Report service whose methods all do nothing; VESrvMgr falls back to it when no report class is
 * set, so callers never need null checks.
 */
package com.yy.bi.videoeditor.report;

public class NullReportEvent implements IVEReportEventSrv {
    @Override
    public void onReportEvent(String name, String action) {

    }

    @Override
    public void onReportEvent(String name, String action, int status, String desc) {

    }

    @Override
    public void onReportEvent(String name, String action, String desc) {

    }
}
