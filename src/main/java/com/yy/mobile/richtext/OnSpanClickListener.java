/*
 * Callback that the filters' clickable spans invoke with the tapped view and their data.
 */
package com.yy.mobile.richtext;

import android.view.View;

/**
 * Told when a clickable span made by a rich-text filter is tapped; data is what the span carries
 * (the span itself or its media info).
 */
public interface OnSpanClickListener {
    void onClick(View widget, Object data);
}
