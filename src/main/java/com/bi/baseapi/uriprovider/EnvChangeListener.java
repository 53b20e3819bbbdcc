/*
 * Callback that EnvHostRegistry.notifyEnvChanged invokes with the newly chosen Env.
 */
package com.bi.baseapi.uriprovider;

public interface EnvChangeListener {

    void changeEnvHost(Env env);

}
