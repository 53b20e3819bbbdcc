package com.duowan.bi.tool.localvideoedit.report;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.log.LogInfo;
import com.yy.bi.videoeditor.report.IVEReportEventSrv;

/**
 * Adapter for editor report events: each overload wraps its arguments in a LogInfo, in the order
 * received, and hands it to LogReporter.reportLog.
 */
public class VEReportEventSrvImpl implements IVEReportEventSrv {
    @Override
    public void onReportEvent(String group, String info) {
        LogReporter.reportLog(new LogInfo(group, info));
    }

    @Override
    public void onReportEvent(String addr, String tag, String info) {
        LogReporter.reportLog(new LogInfo(addr, tag,info));
    }

    @Override
    public void onReportEvent(String act, String text, int num, String content) {
        LogReporter.reportLog(new LogInfo(act, text,num, content));
    }
}
