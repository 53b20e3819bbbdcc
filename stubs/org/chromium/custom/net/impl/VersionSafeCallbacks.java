package org.chromium.custom.net.impl;

import org.chromium.custom.net.HostResolveCompletionCallback;
import org.chromium.custom.net.ICronetHostResolverDelegate;

import java.net.InetAddress;
import java.util.List;

/*
 * Stand-in for the custom Cronet network library (org.chromium.custom), whose native engine can't
 * be had here. It holds the members the app calls; no native code is loaded.
 */
public class VersionSafeCallbacks {

    /** Wraps the app's resolver so the engine calls it through one fixed type. */
    public static final class CronetHostResolverDelegate implements ICronetHostResolverDelegate {
        private final ICronetHostResolverDelegate wrapped;

        public CronetHostResolverDelegate(ICronetHostResolverDelegate wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public List<InetAddress> lookupAsync(String hostName, long reqId, long expireDs, HostResolveCompletionCallback callback) {
            return wrapped.lookupAsync(hostName, reqId, expireDs, callback);
        }

        @Override
        public List<InetAddress> lookupCache(String hostName) {
            return wrapped.lookupCache(hostName);
        }
    }
}
