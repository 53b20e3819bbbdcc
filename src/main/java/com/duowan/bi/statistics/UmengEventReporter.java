/*
 * Passes events to Umeng's MobclickAgent, always using the application context from AppUtils
 * rather than a caller's context.
 */
package com.duowan.bi.statistics;

import android.content.Context;

import com.duowan.bi.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengEventReporter implements StatEventListener {


    /**
     * Looked up on each event, so events can be reported from anywhere without holding a Context.
     */
    private static Context getContext() {
        return AppUtils.getApplication();
    }

    @Override
    public void onEvent(String key) {
        MobclickAgent.onEvent(getContext(), key);
    }

    @Override
    public void onEvent(String key, String value) {
        MobclickAgent.onEvent(getContext(), key, value);
    }

    @Override
    public void onEvent(String key, Map<String, String> map) {
        MobclickAgent.onEvent(getContext(), key, map);
    }

}
