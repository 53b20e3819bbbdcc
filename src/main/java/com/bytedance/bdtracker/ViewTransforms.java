/*
 * Static helpers that set a View's alpha, rotation, scale and translation. Each one reads
 * AnimatorViewProxy.needsProxy on every call and sends the value either to the object from
 * AnimatorViewProxy.wrap or to the View's own setter through the nested ViewSetter.
 */
package com.bytedance.bdtracker;

import android.view.View;

public final class ViewTransforms {

    // Where the proxy is needed the values go through it instead of the View setters.
    public static void setAlpha(View view, float value) {
        // The flag is read on every call, so a change to it applies from the next update onward.
        if (AnimatorViewProxy.needsProxy) {
            AnimatorViewProxy.wrap(view).setAlpha(value);
        } else {
            ViewSetter.setAlpha(view, value);
        }
    }

    public static void setRotation(View view, float value) {
        if (AnimatorViewProxy.needsProxy) {
            AnimatorViewProxy.wrap(view).setRotation(value);
        } else {
            ViewSetter.setRotation(view, value);
        }
    }

    public static void setScaleX(View view, float value) {
        if (AnimatorViewProxy.needsProxy) {
            AnimatorViewProxy.wrap(view).setScaleX(value);
        } else {
            ViewSetter.setScaleX(view, value);
        }
    }

    public static void setScaleY(View view, float value) {
        if (AnimatorViewProxy.needsProxy) {
            AnimatorViewProxy.wrap(view).setScaleY(value);
        } else {
            ViewSetter.setScaleY(view, value);
        }
    }

    public static void setTranslationX(View view, float value) {
        if (AnimatorViewProxy.needsProxy) {
            AnimatorViewProxy.wrap(view).setTranslationX(value);
        } else {
            ViewSetter.setTranslationX(view, value);
        }
    }

    public static void setTranslationY(View view, float value) {
        if (AnimatorViewProxy.needsProxy) {
            AnimatorViewProxy.wrap(view).setTranslationY(value);
        } else {
            ViewSetter.setTranslationY(view, value);
        }
    }

    /**
     * Private constructor, since the class holds only static methods.
     */
    private ViewTransforms() {}

    /**
     * Each method forwards one value to the matching View setter and does nothing else.
     */
    private static final class ViewSetter {
        static void setAlpha(View view, float value) {
            view.setAlpha(value);
        }

        static void setRotation(View view, float value) {
            view.setRotation(value);
        }

        static void setScaleX(View view, float value) {
            view.setScaleX(value);
        }

        static void setScaleY(View view, float value) {
            view.setScaleY(value);
        }

        static void setTranslationX(View view, float value) {
            view.setTranslationX(value);
        }

        static void setTranslationY(View view, float value) {
            view.setTranslationY(value);
        }
    }
}
