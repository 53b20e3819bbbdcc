package org.chromium.custom.net;

/*
 * Stand-in for the custom Cronet network library (org.chromium.custom), whose native engine can't
 * be had here. It holds the members the app calls; no native code is loaded.
 */
public abstract class RequestFinishedInfo {

    public abstract static class RequestExtStats {
        public abstract String getExtStatDetail();

        public abstract boolean hasExtStatDetail();
    }
}
