/*
 * Event-reporting contract: every overload takes a category and action, plus either a code and
 * message or a sub-action.
 */
package com.yy.bi.videoeditor.report;

public interface IVEReportEventSrv {
    void onReportEvent(String category, String action);

    void onReportEvent(String category, String action, int code, String msg);

    void onReportEvent(String category, String action, String subAction);
}
