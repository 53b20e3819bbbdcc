/*
 * Declares a single initialisation call that receives the Env to configure.
 */
package com.bi.baseapi.uriprovider;

import androidx.annotation.Keep;

@Keep
public interface IUriProviderCore {

    void uriProviderInit(Env env);
}
