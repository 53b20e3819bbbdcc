/*
 * Stand-in for the effect engine's lua bridge (minified name y in the filter SDK), which can't be
 * had here: the engine hands the JSON events that an effect's lua script sends to a listener of
 * type y.b.
 */
package com.zalsaza.gpuimagefilter.filter;

public class y {

    /** Receives the JSON text of each event an effect script sends. */
    public interface b {
        void onEvent(String event);
    }
}
