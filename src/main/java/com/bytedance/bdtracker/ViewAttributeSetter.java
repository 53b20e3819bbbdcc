/*
 * Offers setters for alpha, color filter, visibility and mirroring, all with empty bodies, so
 * calling them does nothing.
 */
package com.bytedance.bdtracker;

import android.graphics.ColorFilter;

public class ViewAttributeSetter {
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter filter) {
    }

    public void setVisible(boolean visible) {
    }

    public void setAutoMirrored(boolean mirrored) {
    }
}
