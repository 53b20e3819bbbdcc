/*
 * Service registered for IUriProviderCore whose init logs the environment at error level and
 * passes it to UriProvider.init.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.bi.basesdk.http.UriProvider;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IUriProviderCore.class)
public class UriProviderCoreImpl implements IUriProviderCore {

    @Override
    public void uriProviderInit(Env env) {

        Log.e("UriProviderCoreImp", "uriProviderInit env="+env);
        UriProvider.init(env);
    }
}
