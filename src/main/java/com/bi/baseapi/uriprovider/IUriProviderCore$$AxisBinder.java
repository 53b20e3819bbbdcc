package com.bi.baseapi.uriprovider;

import com.bytedance.bdtracker.fe1;
import com.bytedance.bdtracker.oc;

/**
 * Binder that supplies the IUriProviderCore implementation.
 */
public final class IUriProviderCore$$AxisBinder implements fe1<IUriProviderCore> {

    @Override
    public IUriProviderCore buildAxisPoint(Class<IUriProviderCore> aClass) {
        // Every call builds a new instance; nothing here caches it.
        return new oc();
    }
}
