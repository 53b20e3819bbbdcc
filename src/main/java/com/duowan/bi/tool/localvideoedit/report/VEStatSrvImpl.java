/*
 * Forwards video-editor statistics events to StatFacade. The overload the editor calls selects
 * onEvent, onEventValue or onEventMap, and the arguments are passed through unchanged.
 */
package com.duowan.bi.tool.localvideoedit.report;

import com.duowan.bi.statistics.StatFacade;
import com.yy.bi.videoeditor.report.IVEStatSrv;

import java.util.Map;

public class VEStatSrvImpl implements IVEStatSrv {
    @Override
    public void onEvent(String eventId) {
        StatFacade.onEvent(eventId);
    }

    @Override
    public void onEvent(String eventId, String paramName) {
        StatFacade.onEventValue(eventId,paramName);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> params) {
        StatFacade.onEventMap(eventId,params);
    }
}
