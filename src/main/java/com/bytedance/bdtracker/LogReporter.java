/*
 * Sends events to the zbuser servant through the Wup request framework. The static helpers build a
 * LogReporter that holds an event type and content. They submit it as a network-only task and only
 * log the returned code. prepare packs the two strings with a user id into a ReportEventReq.
 * decode turns a packet with a non-negative result into 1. reportFloatWindowState and reportLog
 * are wrappers that shape the content before it goes through reportEventWithContent.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.R;
import com.duowan.bi.floatwindow.FloatWindowManager;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportEventReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;

public class LogReporter extends WupRequest<Integer> {
    public static boolean reportEnabled;
    /**
     * Both fields default to empty strings, but the constructor overwrites them with whatever is
     * passed, null included.
     */
    private String eventType = "";
    private String eventContent = "";

    public LogReporter(String eventType, String eventContent) {
        this.eventType = eventType;
        this.eventContent = eventContent;
    }

    /**
     *  上报悬浮按钮状态，事件内容形如：
     *      T1-Q0-W1-A0
     *      解释：
     *      T=主悬浮按钮状态：T1=开，T0=关
     *      Q=QQ悬浮按钮：Q1=开，Q0=关
     *      W=微信悬浮按钮：W1=开，W0=关
     *      A=全部开关状态：A1=开，A0=关
     */
    public static void reportFloatWindowState() {
        // The master switch comes from preferences with false as the default, while the QQ, WeChat
        // and all switches come from the float window manager.
        boolean masterSwitchState = PreferenceStore.getBooleanForRes(R.string.pref_key_float_win_enable, false);
        boolean qqSwitchState = FloatWindowManager.instance.getQQSwitchState();
        boolean wxSwitchState = FloatWindowManager.instance.getWXSwitchState();
        boolean allSwitchState = FloatWindowManager.instance.getAllSwitchState();
        StringBuilder builder = new StringBuilder();
        builder.append(masterSwitchState ? "T1" : "T0");
        builder.append("-");
        builder.append(qqSwitchState ? "Q1" : "Q0");
        builder.append("-");
        builder.append(wxSwitchState ? "W1" : "W0");
        builder.append("-");
        builder.append(allSwitchState ? "A1" : "A0");

        // The built string is both sent and logged, so the debug log shows the exact content
        // reported.
        LogReporter.reportEventWithContent("FloatWinStateEvent", builder.toString());
        LogUtil.logDebug((Object) builder.toString());
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportEvent";

        ReportEventReq req = new ReportEventReq();
        // The user id is built with false as its flag, whereas SetUserInfoRequest passes true.
        req.tId = CommonUtils.buildUserId(false);
        req.sType = eventType;
        req.sContent = eventContent;

        info.addParam("tReq", req);
    }

    @Override
    protected Integer decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
        // The response body is never read. A packet with ret of 0 or above yields 1, while a null
        // packet or a negative ret yields null.
        if (uniPacket != null && ret > -1) {
            return 1;
        } else {
            return null;
        }
    }

    public static void reportEvent(String eventType) {
        // Sends the event with empty content.
        reportEventWithContent(eventType, "");
    }

    public static void reportEventWithContent(String eventType, String eventContent) {
        LogUtil.logDebug((Object) ("type-" + eventType + "; content=" + eventContent));
        LogReporter reporter = new LogReporter(eventType, eventContent);
        // Every report is tagged with the LogReporter class hash and is sent over the network
        // only, never served from cache. The result is only logged and never retried.
        Wup.newTask(Integer.valueOf(LogReporter.class.hashCode()), reporter)
                .execute(CachePolicy.ONLY_NET, new ResultCallback() {

                    @Override
                    public void onResult(WupResponse wupResponse) {
                        LogUtil.logDebug(wupResponse.getCode());
                    }
                });
    }

    public static void reportLog(LogInfo logInfo) {
        // A null log is dropped without any request. Otherwise its JSON form is sent under the
        // fixed common_json_log type.
        if (logInfo != null) {
            reportEventWithContent("common_json_log", logInfo.toJson());
        }
    }
}
