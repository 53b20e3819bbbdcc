/*
 * Stateful service contract for posting exposure events and reporting whether the service is
 * ready.
 */
package com.bi.baseapi.service.expose;

import com.bi.baseapi.service.IStatefulService;

public abstract class IExposeService extends IStatefulService {

    public abstract boolean postEvent(String exposePath, long originId, boolean isVideo);


    public abstract boolean isReady();
}
