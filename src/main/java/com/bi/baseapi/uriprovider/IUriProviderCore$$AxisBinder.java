/*
 * Builds the IUriProviderCore binding by returning a new UriProviderCoreImpl on every
 * buildAxisPoint call, ignoring the class argument.
 */
package com.bi.baseapi.uriprovider;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.bytedance.bdtracker.UriProviderCoreImpl;

public final class IUriProviderCore$$AxisBinder implements AxisPointBuilder<IUriProviderCore> {

    @Override
    public IUriProviderCore buildAxisPoint(Class<IUriProviderCore> aClass) {
        return new UriProviderCoreImpl();
    }
}
