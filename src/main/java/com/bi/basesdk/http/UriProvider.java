/*
 * Holds the current server environment as shared static state. init replaces env, and NOIZZ_ENV
 * reads env each time getDefaultHost is called. Clients built afterwards therefore follow the
 * latest init.
 */
package com.bi.basesdk.http;

import com.bi.baseapi.uriprovider.Env;

/**
 * The server environment the app's HTTP clients talk to (set by IUriProviderCore from the
 * environment setting), the hosts that follow it, and whether requests go out over HTTP/2.
 */
public final class UriProvider {

    /** The environment chosen last by init; Product until then. */
    public static volatile Env env = Env.Product;

    /** Reported with each request's metrics as its protocol. */
    public static volatile boolean useHttp2 = false;

    /**
     * Host of the short-video (noizz) API; its default follows the environment. The hosts are the
     * short-video server's, as EffectDataRepository names them.
     */
    public static final UriHost NOIZZ_ENV = new UriHost() {
        @Override
        public String getProductHost() {
            return "http://api.example/";
        }

        @Override
        public String getBackupHost() {
            // The backup is the product host itself, so switching to the backup reaches the same
            // server.
            return getProductHost();
        }

        @Override
        public String getTestHost() {
            return "http://api-test.example/";
        }

        @Override
        public String getDefaultHost() {
            return UriHostDefaults.getDefaultHost(this);
        }
    };

    private UriProvider() {
    }

    /**
     * Only env changes; useHttp2 is left as it is.
     */
    public static void init(Env env) {
        UriProvider.env = env;
    }
}
