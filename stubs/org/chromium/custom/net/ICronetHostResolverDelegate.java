package org.chromium.custom.net;

import java.net.InetAddress;
import java.util.List;

/*
 * Stand-in for the custom Cronet network library (org.chromium.custom), whose native engine can't
 * be had here. It holds the members the app calls; no native code is loaded.
 */
public interface ICronetHostResolverDelegate {

    List<InetAddress> lookupAsync(String hostName, long reqId, long expireDs, HostResolveCompletionCallback callback);

    List<InetAddress> lookupCache(String hostName);
}
