/*
 * Marker that wraps one MusicNavData, fixed at construction, and returns it from getService.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.music.service.MusicNavData;

public final class MusicServiceWrapper implements Marker {

    private final MusicNavData service;

    public MusicServiceWrapper(MusicNavData service) {
        this.service = service;
    }

    public MusicNavData getService() {
        return service;
    }
}
