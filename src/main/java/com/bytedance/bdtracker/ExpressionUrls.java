/*
 * Constant holder that cannot be instantiated; the list address is a format string, so its single
 * %s must be filled, for example with String.format, before use.
 */
package com.bytedance.bdtracker;

/**
 * Server addresses of the recording expressions (stickers). EXPRESSION_LIST_URL is the address of the expression
 * list; %s takes the app version without its snapshot suffix. The host is the short-video
 * server's, which serves the stickers' decals too (EffectDataRepository).
 */
public final class ExpressionUrls {
    public static final String EXPRESSION_LIST_URL = "http://api.example/expression/list?version=%s";

    private ExpressionUrls() {
    }
}
