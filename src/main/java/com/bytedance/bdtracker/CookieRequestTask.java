/*
 * Runs one network request built from a RequestContext's config. Before sending, it adds any
 * stored cookies to the request's Cookie header, then hands the request to
 * anet.channel.session.b.a with a DegradeCallback that wraps this task. cancel sets a volatile
 * flag and cancels any live Cancelable. run checks that flag first, so a task canceled before run
 * sends nothing.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import anet.channel.request.Cancelable;
import anet.channel.request.Request;
import anet.channel.util.StringUtils;

public class CookieRequestTask implements ClipMediaListener {

    RequestContext requestContext;
    private volatile boolean canceled = false;
    volatile Cancelable cancelable = null;

    int attempts = 0;
    int redirects = 0;

    private Request request;

    public CookieRequestTask(RequestContext request) {
        this.requestContext = request;
        // Built once here; run may replace it with a rebuilt copy that carries the merged Cookie
        // header.
        this.request = requestContext.config.buildRequest();
    }

    @Override
    public void cancel() {
        this.canceled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void run() {
        if (canceled) {
            return;
        }
        if (requestContext.config.isCookieEnabled()) {
            String cookie = CookieHelper.getCookie(requestContext.config.getUrlString());
            if (!TextUtils.isEmpty(cookie)) {
                anet.channel.request.Request.Builder builder = request.newBuilder();
                String previousCookie = (String) request.getHeaders().get("Cookie");
                if (!TextUtils.isEmpty(previousCookie)) {
                    // The existing header comes first: a previous "a=1" and a stored "b=2" give
                    // "a=1; b=2".
                    cookie = StringUtils.concatString(previousCookie, "; ", cookie);
                }
                builder.addHeader("Cookie", cookie);
                request = builder.build();
            }
        }
        request.a.degraded = 2;
        // Milliseconds from the request's recorded start to the moment it is handed off.
        request.a.sendBeforeTime = System.currentTimeMillis() - request.a.reqStart;
        anet.channel.session.b.a(request, new DegradeCallback(this));
    }


}
