package com.bi.baseapi.service.protocol;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

/**
 * protocol service interface, all protocol service should implied
 * definer how to set service status
 *
 *
 */
@Keep
public interface IProtocolService {

    /** init status*/
    int StatusInit = 0;
    /** connect to source server */
    int StatusOnConnecting = 1;
    /** connect to source server time out */
    int StatusOnConnecttimeout = 2;
    /** connected source server and start bind app proxy service */
    int StatusOnConnected = 3;
    /** After {@link IProtocolService#StatusOnConnected} we can status-change to {@link IProtocolService#StatusClose} or {@link IProtocolService#StatusDisconnected}
     * connected app proxy service open a connect */
    int StatusBinded = 6;
    /** service disconnected */
    int StatusDisconnected = 4;
    /** service close*/
    int StatusClose = 5;

    /**
     * Values are not in connection order: StatusBinded is 6 while StatusDisconnected is 4 and
     * StatusClose is 5, so compare with ==, never by range.
     */
    @IntDef({StatusInit, StatusOnConnecting, StatusOnConnecttimeout, StatusOnConnected, StatusBinded, StatusDisconnected, StatusClose})
    @interface Status {

    }

    /**
     * just is an interface to get the {@link Status}
     * used to set which service is it
     * @return the status service
     */
    @Status
    int getServiceStatus();
}
