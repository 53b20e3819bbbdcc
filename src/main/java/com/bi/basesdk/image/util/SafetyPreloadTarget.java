/*
 * Glide target for preloading that drops its request once the resource arrives. When Glide calls
 * onResourceReady, the target posts a message carrying itself to one handler on the main looper
 * that all instances share. The handler callback then calls clearRequest, which asks the stored
 * RequestManager to clear this target and logs any throwable rather than letting it escape.
 * Instances come only from create, since the constructor is private.
 */
package com.bi.basesdk.image.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.athena.klog.api.KLog;

@SuppressWarnings("rawtypes")
public class SafetyPreloadTarget<Z> extends SimpleTarget<Z> {
    /**
     * Handles only messages with what == 1, whose obj must be a SafetyPreloadTarget. Any other
     * message returns false so it is not consumed.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            ((SafetyPreloadTarget)msg.obj).clearRequest();
            return true;
        } else return false;
    });

    private final RequestManager requestManager;

    private SafetyPreloadTarget(RequestManager requestManager, int width, int height) {
        super(width, height);
        this.requestManager = requestManager;
    }

    @Override
    public void onResourceReady(@NonNull final Z resource, @Nullable Transition<? super Z> transition) {
        // The resource itself is ignored. Clearing is deferred to a later pass of the main looper
        // instead of happening inside this callback.
        mainHandler.obtainMessage(1, this).sendToTarget();
    }

    public static <Z> SafetyPreloadTarget<Z> create(RequestManager requestManager, int width, int height) {
        return new SafetyPreloadTarget<>(requestManager, width, height);
    }

    void clearRequest() {
        try {
            requestManager.clear(this);
        } catch (Throwable t) {
            KLog.a("SafetyPreloadTarget", "Clear Failed!", t);
        }
    }
}
