/*
 * Factory that builds a non-null RefreshIndicator for a context and a refresh host.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ProviderFactory {

    @NonNull
    RefreshIndicator create(Context context, RefreshHost layout);

}
