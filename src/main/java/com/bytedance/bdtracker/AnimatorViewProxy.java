/*
 * wrap() hands out one proxy per view from a WeakHashMap, so repeated calls for the same view
 * share one object. Each setter looks the view up through a weak reference and does nothing once
 * the view has been collected.
 */
package com.bytedance.bdtracker;

import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Sets a view's transform for ViewTransforms where View has no setters of its own (before API 11);
 * one proxy per view, holding the view weakly.
 */
final class AnimatorViewProxy {
    /**
     * Computed once when the class loads; true only below Honeycomb.
     */
    static final boolean needsProxy = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Weak keys let a view be collected while its proxy is cached. The proxy also holds the view
     * weakly, because a value that held its key strongly would keep that key alive.
     */
    private static final WeakHashMap<View, AnimatorViewProxy> PROXIES = new WeakHashMap<>();

    private final WeakReference<View> viewRef;

    private AnimatorViewProxy(View view) {
        viewRef = new WeakReference<>(view);
    }

    static AnimatorViewProxy wrap(View view) {
        // Synchronized because WeakHashMap is not thread-safe, and the get-then-put must not race
        // and make two proxies for one view.
        synchronized (PROXIES) {
            AnimatorViewProxy proxy = PROXIES.get(view);
            if (proxy == null) {
                proxy = new AnimatorViewProxy(view);
                PROXIES.put(view, proxy);
            }
            return proxy;
        }
    }

    void setAlpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.setAlpha(value);
        }
    }

    void setRotation(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.setRotation(value);
        }
    }

    void setScaleX(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.setScaleX(value);
        }
    }

    void setScaleY(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.setScaleY(value);
        }
    }

    void setTranslationX(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.setTranslationX(value);
        }
    }

    void setTranslationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.setTranslationY(value);
        }
    }
}
