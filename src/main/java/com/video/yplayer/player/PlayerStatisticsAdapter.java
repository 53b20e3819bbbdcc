/*
 * Statistics listener whose two callbacks ignore their input, so it can be installed without
 * handling any statistics.
 */
package com.video.yplayer.player;

import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;

class PlayerStatisticsAdapter implements OnPlayerStatisticsListener {

    @Override
    public void handleHiidoStats(String info) {
        //nothing to do
    }

    @Override
    public void handleEagleEyesMetrics(VodMonitorMetric metricObj) {
        //nothing to do
    }
}
