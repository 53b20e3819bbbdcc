/*
 * View-side services an editing operation uses: image matrix, original image size, context and
 * redraw.
 */
package com.dralavo.davinci.editor.segment;

import android.content.Context;
import android.graphics.Matrix;

public interface SegmentHost {

    Matrix getCurrentMatrix();

    int getOriginalWidth();

    int getOriginalHeight();

    Context getHostContext();

    void invalidate();
}
