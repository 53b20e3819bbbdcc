/*
 * Declares the full statistics surface: events with or without a label, events with a property map
 * or a Property object, raw content reports, id and MAC lookups, and count and return-code
 * metrics. HiidoStatisticImpl implements it, and IHiidoStatisticCore$$AxisBinder builds that
 * implementation.
 */
package com.bi.basesdk.hiido;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

@Keep
public interface IHiidoStatisticCore {
    void sendEventStatistic(long uid, String event, String label);

    void sendEventStatistic(long uid, String eventId, String labelId, Map<String, ?> properties);

    void sendEventStatisticProperty(long uid, String event, String label, Property props);

    void sendStatisticContent(@NonNull String key, @NonNull Object value);

    void sendEventStatistic(long uid, String eventId);

    String getDeviceId();

    String getHdid();

    String getMac();

    void reportMatrixCount(int sCode,String uri,String countName,long count);

    void reportMatrixReturnCode(int sCode,String uri,long timeConsumption,String retCode);
}
