/*
 * Declares the narrower statistics surface: event reports, raw content reports and id lookups.
 * HiidoStatisticImpl implements it alongside IHiidoStatisticCore.
 */
package com.bi.basesdk.hiido;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public interface IHiidoStatisticApi {

    void sendEventStatistic(long uid, String event, String label);

    void sendStatisticContent(@NonNull String key, @NonNull Object value);

    void sendEventStatistic(long uid, String eventId);

    String getDeviceId();

    String getHdid();
}
