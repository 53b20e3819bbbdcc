package com.yy.transvod.yyplayer;

import com.yy.transvod.api.VodMonitorMetric;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the app listener for player statistics.
 * It plays nothing.
 */
public interface OnPlayerStatisticsListener {
    void handleHiidoStats(String info);

    void handleEagleEyesMetrics(VodMonitorMetric metric);
}
