package org.chromium.custom.net;

import java.net.InetAddress;
import java.util.List;

/*
 * Stand-in for the custom Cronet network library (org.chromium.custom), whose native engine can't
 * be had here. It holds the members the app calls; no native code is loaded.
 */
public abstract class HostResolveCompletionCallback {

    /** The request this answer belongs to. */
    private final Object resolveRequest;

    public HostResolveCompletionCallback(Object request) {
        this.resolveRequest = request;
    }

    public Object getRequest() {
        return resolveRequest;
    }

    public abstract void onError(int error);

    public abstract void onSucces(List<InetAddress> result);
}
