/*
 * Declares the callback interface that VideoTextEditTask reports to, a three-value alignment enum,
 * and two private classes whose constructors only set a local alignment variable.
 */
package com.duowan.bi.tool.ycloudutil;

public class VideoTextEditUtil {
    public interface EditCallback{
        void onSuccess(String[] imgs);
        void onFailure();
    }

    public enum Gravity {
        LEFT,
        RIGHT,
        CENTER
    }

    private static class TextStyle {
        private TextStyle() {
            Gravity gravity = Gravity.LEFT;
        }
    }

    private static class TextOptions {
        private TextOptions() {
            Gravity gravity = Gravity.LEFT;
        }
    }
}
