/*
 * Statistics service that discards every event; VESrvMgr falls back to it when no stat class has
 * been set.
 */
package com.yy.bi.videoeditor.report;

import java.util.Map;

public class NullStatSrv implements IVEStatSrv {
    @Override
    public void onEvent(String id) {

    }

    @Override
    public void onEvent(String id, String label) {

    }

    @Override
    public void onEvent(String id, Map<String, String> keyValues) {

    }
}
