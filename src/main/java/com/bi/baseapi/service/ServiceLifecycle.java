/*
 * Lifecycle contract: configure and initialise a service with a Context, then stop it.
 */
package com.bi.baseapi.service;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ServiceLifecycle {

    /**
     * 对 Service 做基本的配置和初始化
     */
    void init(@NonNull Context context);

    void stop();
}
