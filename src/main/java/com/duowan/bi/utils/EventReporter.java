/*
 * Sends each analytics event to both MobclickAgent and HiidoEventUtil, after logging the key at
 * debug level. The variants without a Context use AppUtils.getApplication(). The methods that
 * check the context drop the event silently when it is null.
 */
package com.duowan.bi.utils;

import android.content.Context;

import com.dralavo.commonutil.util.LogUtil;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static void reportEvent(Context context, String key) {
        if (context != null) {
            LogUtil.logDebug((Object) ("key: " + key));
            MobclickAgent.onEvent(context, key);
            HiidoEventUtil.onEvent(key);
        }
    }

    public static void onEvent(String key) {
        reportEvent(AppUtils.getApplication(), key);
    }

    /**
     * 多一个内容区分
     */
    public static void reportEventDefault(String id, String content) {
        reportEventContent(AppUtils.getApplication(), id, content);
    }

    /**
     * 多一个内容区分
     */
    public static void reportEventContent(Context context, String id, String content) {
        if (context != null ) {
            LogUtil.logDebug((Object) ("key: " + id + ", content: " + content));
            MobclickAgent.onEvent(context, id, content);
            HiidoEventUtil.reportEvent(id, content);
        }
    }

    /**
     * Has no null check on the application context. Wraps the single key/value pair in a map for
     * MobclickAgent and passes it separately to HiidoEventUtil.
     */
    public static void reportEventProperty(String eventId, String key, String value) {
        LogUtil.logDebug((Object) ("key: " + eventId + ", property: " + key + ",value:" + value));
        Map<String,String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(AppUtils.getApplication(), eventId, map);
        HiidoEventUtil.reportEventWithProperty(eventId, key, value);
    }
}
