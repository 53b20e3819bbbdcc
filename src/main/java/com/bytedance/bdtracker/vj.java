package com.bytedance.bdtracker;

/**
 * Server addresses of the recording expressions (stickers). a is the address of the expression
 * list; %s takes the app version without its snapshot suffix. The host is a placeholder: the
 * real one is not in the sources.
 */
public final class vj {
    public static final String a = "http://api.example/expression/list?version=%s";

    private vj() {
    }
}
