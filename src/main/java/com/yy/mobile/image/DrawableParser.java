/*
 * Contract for turning raw image bytes into a drawable.
 */
package com.yy.mobile.image;

import android.graphics.drawable.Drawable;

public interface DrawableParser {
    Drawable parse(byte[] bytes);
}
