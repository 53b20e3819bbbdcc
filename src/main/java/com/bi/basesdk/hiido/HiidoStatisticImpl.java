/*
 * Forwards app statistics to the Hiido SDK singleton: events with or without a label and
 * properties, raw content, and count and return-code metrics. It also looks up the saved hdid and
 * the MAC address. Every SDK call sits inside a catch of Throwable that only logs, so reporting
 * failures never reach the caller. Property events go through reportEvent, which logs a line from
 * buildLogMessage before sending. Map-based events are first converted into a Property that keeps
 * only strings and numbers.
 */
package com.bi.basesdk.hiido;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IHiidoStatisticCore.class)
public class HiidoStatisticImpl implements IHiidoStatisticApi, IHiidoStatisticCore {

    @Override
    public String getHdid() {
        return HiidoHdidStore.getHdid();
    }

    @Override
    public String getMac() {
        // Returns an empty string when there is no app context or when the SDK call throws.
        try {
            if (BasicConfig.getInstance().getAppContext() != null) {
                return HiidoSDK.instance().getMac(BasicConfig.getInstance().getAppContext());
            }
        } catch (Throwable e) {
            MLog.error("HiidoSDK getMac ", e);
        }
        return "";
    }

    @Override
    public void reportMatrixCount(int sCode, String uri, String countName, long count) {
        // Each report method logs its arguments before calling the SDK, so the log records the
        // attempt even when the call then throws.
        MLog.info("HiidoStatistic", "reportMatrixCount() called with: sCode = [" + sCode + "], uri = [" + uri + "], countName = [" + countName + "], count = [" + count + "]");
        try {
            HiidoSDK.instance().reportCount(sCode, uri, countName, count);
        } catch (Throwable e) {
            MLog.error("HiidoStatistic", e);
        }
    }

    @Override
    public void reportMatrixReturnCode(int sCode, String uri, long timeConsumption, String retCode) {
        MLog.info("HiidoStatistic", "reportMatrixReturnCode() called with: sCode = [" + sCode + "], uri = [" + uri + "], timeConsumption = [" + timeConsumption + "], retCode = [" + retCode + "]");
        try {
            HiidoSDK.instance().reportReturnCode(sCode, uri, timeConsumption, retCode);
        } catch (Throwable e) {
            MLog.error("HiidoStatistic", e);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String labelId) {
        MLog.info("HiidoStatistic", "eventId = %s, label = %s ", eventId, labelId);
        try {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, labelId);
        } catch (Throwable e) {
            MLog.error("HiidoStatistic", e);
        }
    }

    @Override
    public void sendStatisticContent(@NonNull String key, @NonNull Object content) {
        try {
            // A wrong content type is thrown and caught by the surrounding catch, so it is only
            // logged and never reaches the caller.
            if (!(content instanceof StatisContent)) {
                throw new IllegalArgumentException("type of content is not com.yy.hiidostatis.api.StatisContent");
            }
            HiidoSDK.instance().reportStatisticContent(key, (StatisContent) content);
        } catch (Throwable e) {
            MLog.error("HiidoStatistic", e);
        }
    }

    @Override
    public void sendEventStatisticProperty(long uid, String eventId, String labelId, Property property) {
        reportEvent(uid, eventId, labelId, property);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String labelId, Map<String, ?> properties) {
        // Converts the map into a Property. For {"a":"x", "b":3, "c":true, "":1}, a is stored as a
        // string and b as 3.0, while c is dropped as neither string nor number and the empty key
        // is skipped. A null map throws NullPointerException here, outside any catch.
        Property props = new Property();
        for (Map.Entry<String, ?> prop : properties.entrySet()) {
            String key = prop.getKey();
            Object value = prop.getValue();
            if (TextUtils.isEmpty(key) || value == null)
                continue;
            int type = getTypeOfObject(value);
            switch (type) {
                case TYPE_STRING:
                    props.putString(key, (String) value);
                    break;
                case TYPE_DOUBLE:
                    props.putDouble(key, (double) value);
                    break;
                // TYPE_LONG and TYPE_INTEGER have no case of their own. They, and other Number
                // types such as Float, land here and are sent as doubles through doubleValue.
                default:
                    if (value instanceof Number) {
                        props.putDouble(key, ((Number) value).doubleValue());
                        break;
                    }
            }
        }
        // When no entry survives the conversion, no event is sent at all.
        if (props.size() > 0)
            sendEventStatisticProperty(uid, eventId, labelId, props);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId) {
        MLog.info("HiidoStatistic", "eventId = " + eventId);
        try {
            // Sends the event with a null label.
            HiidoSDK.instance().reportTimesEvent(uid, eventId, null);
        } catch (Throwable e) {
            MLog.error("HiidoStatistic", e);
        }
    }

    @Override
    public String getDeviceId() {
        // Always returns an empty string; no device id is read.
        return "";
    }

    private static final int TYPE_DOUBLE = 0;
    private static final int TYPE_LONG = 1;
    private static final int TYPE_INTEGER = 2;
    private static final int TYPE_STRING = 3;


    /**
     * Maps a value to one of the TYPE_ codes, or to -1 for any other class. The caller's switch
     * has cases only for TYPE_STRING and TYPE_DOUBLE.
     */
    private static int getTypeOfObject(Object v) {
        if (v instanceof Double) {
            return TYPE_DOUBLE;
        } else if (v instanceof Long) {
            return TYPE_LONG;
        } else if (v instanceof Integer) {
            return TYPE_INTEGER;
        } else if (v instanceof String) {
            return TYPE_STRING;
        }
        return -1;
    }

    /**
     * Locale.US keeps the %d digits in ASCII whatever the device locale. The hdid is read from
     * preferences on every call, and the property part is added only when a Property is given.
     */
    private static String buildLogMessage(long uid, String eventId,
                                          String labelId, Property property) {
        if (property != null) {
            return String.format(Locale.US, "uid:%d hdid:%s event id: %s >> label id: %s >> property: %s", uid, HiidoHdidStore.getHdid(), eventId, labelId, property.getConnectedPropertys());
        } else {
            return String.format(Locale.US, "uid:%d hdid:%s event id: %s >> label id: %s", uid, HiidoHdidStore.getHdid(), eventId, labelId);
        }
    }

    /**
     * Shared path for property events: logs first, then reports. Throwable is caught around both
     * steps, so neither a formatting failure nor an SDK failure reaches the caller.
     */
    private static void reportEvent(long uid, String eventId,
                                    String labelId, Property property) {
        try {
            MLog.info("HiidoStatistic", buildLogMessage(uid, eventId, labelId, property));
            HiidoSDK.instance().reportTimesEvent(uid, eventId, labelId, property);
        } catch (Throwable e) {
            MLog.error("HiidoStatistic", e);
        }
    }
}
