/*
 * Builds statistics requests and hands them to StatMaster. Counter and timing requests are kept in
 * the StatMaster cache under a StatKey between calls, so a request can gather values across
 * several calls. Counter calls always send, timing calls only fill the cached request, and UA and
 * banner-click reports are sent straight away.
 */
package com.duowan.bi.statistics;

import com.bytedance.bdtracker.BannerClickReportRequest;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.bytedance.bdtracker.ReportFirstClickRequest;
import com.bytedance.bdtracker.ReportShareAndSaveRequest;

public class StatRecorder {

    /**
     * 相同计数case 的打点流程
     * @param statKey statMaster专用的key参数，方便获取上次的统计数据实例
     * @param source  从哪里来算的，incoming
     * @param caseData 数据case的值
     * @param isNewCase 是不是新的case的值,如果是新的case的值，发送后重置统计对象
     */
    public static void recordCounter(StatKey<ReportShareAndSaveRequest> statKey, final String source, final int caseData,
            final boolean isNewCase, int countAllEachTime) {
        ReportShareAndSaveRequest statRequest = StatMaster.getCached(statKey);
        if (statRequest == null) {
            statRequest = new ReportShareAndSaveRequest();
            StatMaster.putCached(statKey, statRequest);
        }
        // countAllEachTime is stored as the request's from flag on every call.
        statRequest.setFromFlag(countAllEachTime);

        // Merges the new case with the cached behavior. Examples: cached 2 or 3 with caseData 1
        // gives 3; cached 1 with caseData 2 gives 3; cached 3 with caseData 2 gives 2; any other
        // pair gives caseData.
        int statRequestResult = statRequest.getBehavior();
        int statResult;
        if (caseData == 1) {
            if (statRequestResult != 2 && statRequestResult != 3) {
                statResult = caseData;
            } else {
                statResult = 3;
            }
        } else {
            if ((caseData != 2 && statRequestResult != 3) || statRequestResult != 1) {
                statResult = caseData;
            } else {
                statResult = 3;
            }
        }

        statRequest.setBehavior(statResult);
        statRequest.setMaterialId(source);
        // Every call sends; a new case also drops the cached request so the next call starts from
        // a new one, otherwise the cached request keeps its merged behavior.
        if (isNewCase) {
            StatMaster.sendStatsByKey(statKey, statRequest);
        } else {
            StatMaster.sendStats(statRequest);
        }
    }

    public static void recordTimed(StatKey<BiCostTimeRequest> statKey, final String source, int time,
                                   int materialType, final int fromFlag) {
        // Only fills in the cached request and does not send it; it stays in the StatMaster cache
        // under statKey.
        if (statKey == null) return;
        BiCostTimeRequest statRequest = StatMaster.getCached(statKey);
        if (statRequest == null) {
            statRequest = new BiCostTimeRequest();
            StatMaster.putCached(statKey, statRequest);
        }
        statRequest.setBiId(source);//来源
        statRequest.setTime(time);
        statRequest.setType(materialType);
        statRequest.setFrom(fromFlag);
    }

    public static void reportUa(ReportFirstClickRequest uaRequest)
    {
        // Sends at most once per process, guarded by the static flag on ReportFirstClickRequest.
        if(uaRequest!=null && !ReportFirstClickRequest.sent)
        {
            StatMaster.sendStats(uaRequest);
            ReportFirstClickRequest.sent=true;
        }
    }

    public static void reportUrl(String script){
        // For scripts containing "http" or "domake", only the text after the first '?' is sent,
        // e.g. a script ending in "?id=5" sends "id=5"; without a '?', indexOf returns -1 and
        // substring(0) keeps the whole script. script must not be null.
        if(script.contains("http") || script.contains("domake")){
            int tmp = script.indexOf("?");
            script = script.substring(tmp+1);
        }
        BannerClickReportRequest stat = new BannerClickReportRequest(script);
        StatMaster.sendStats(stat);

    }
}
