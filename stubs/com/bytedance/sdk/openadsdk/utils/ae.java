package com.bytedance.sdk.openadsdk.utils;

import java.util.UUID;

/*
 * Stand-in for the ByteDance (Pangle) ad SDK's id helper (minified name ae), which can't be had
 * here: b() makes a new random session id.
 */
public class ae {
    public static String b() {
        return UUID.randomUUID().toString();
    }
}
