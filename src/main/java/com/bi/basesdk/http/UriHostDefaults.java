/*
 * Shared rule that UriHost implementations use in getDefaultHost.
 */
package com.bi.basesdk.http;

import com.bi.baseapi.uriprovider.Env;

/**
 * Picks a server's host for the environment chosen in UriProvider.
 */
public final class UriHostDefaults {

    private UriHostDefaults() {
    }

    /** The test host in the Dev environment, the product host otherwise. */
    public static String getDefaultHost(UriHost host) {
        // Every Env value except Dev gets the product host, and the backup host is never chosen
        // here.
        return UriProvider.env == Env.Dev ? host.getTestHost() : host.getProductHost();
    }
}
