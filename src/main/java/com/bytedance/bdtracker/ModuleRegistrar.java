/*
 * Three register overloads, each taking a Context plus a RegistrationInfo, RegistrationOptions or
 * RegistrationSettings.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public interface ModuleRegistrar
{
    void register(final Context context, final RegistrationInfo info);
    
    void register(final Context context, final RegistrationOptions options);
    
    void register(final Context context, final RegistrationSettings settings);
}
