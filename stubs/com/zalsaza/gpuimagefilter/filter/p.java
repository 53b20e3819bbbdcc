/*
 * Stand-in for the recorder's filter group (minified name p in the filter SDK), which can't be had
 * here (a renderer SDK). It renders nothing: it keeps the filters added with their parameters and
 * the voice-change mode, and tells a prepare listener at once that the filter is ready.
 */
package com.zalsaza.gpuimagefilter.filter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class p {

    /** Told when a filter is ready to be used. */
    public interface b {
        void onPrepared();
    }

    private int nextId = 0;
    private final Map<Integer, Map<Integer, Object>> filters = new LinkedHashMap<>();
    private int voiceChangeMode;

    /** Adds a filter of the given type to the group; returns its id. */
    public synchronized int a(int type, String groupId) {
        int id = nextId++;
        Map<Integer, Object> params = new HashMap<>();
        filters.put(id, params);
        return id;
    }

    /** Sets parameters of a filter; unknown ids are ignored. */
    public synchronized void a(int filterId, Map<Integer, Object> params) {
        Map<Integer, Object> current = filters.get(filterId);
        if (current != null && params != null) {
            current.putAll(params);
        }
    }

    /** Prepares the filter; nothing needs loading here, so a known filter is ready at once. */
    public void a(int filterId, b listener) {
        boolean known;
        synchronized (this) {
            known = filters.containsKey(filterId);
        }
        if (known && listener != null) {
            listener.onPrepared();
        }
    }

    /** The voice-change mode of the recorded sound. */
    public synchronized void a(int mode) {
        voiceChangeMode = mode;
    }

    public synchronized int getVoiceChangeMode() {
        return voiceChangeMode;
    }
}
