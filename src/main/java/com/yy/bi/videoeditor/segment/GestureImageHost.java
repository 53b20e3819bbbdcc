/*
 * Lets code drawing over an image read the host's image matrix, context and source size, and ask
 * for a redraw.
 */
package com.yy.bi.videoeditor.segment;

import android.content.Context;
import android.graphics.Matrix;

public interface GestureImageHost {
    Matrix getCurrentMatrix();

    Context getHostContext();

    int getOriginalHeight();

    int getOriginalWidth();

    void invalidate();
}
