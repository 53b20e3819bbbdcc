package com.bytedance.bdtracker;

/**
 * Server addresses of the recording expressions (stickers). a is the address of the expression
 * list; %s takes the app version without its snapshot suffix. The host is the short-video
 * server's, which serves the stickers' decals too (EffectDataRepository).
 */
public final class vj {
    public static final String a = "http://api.example/expression/list?version=%s";

    private vj() {
    }
}
