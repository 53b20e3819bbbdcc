/*
 * Describes one image to mix, loaded either by URL or by resource id as type says, with an id and
 * a size.
 */
package com.duowan.bi.entity;

import com.duowan.bi.utils.DensityUtils2;

import java.io.Serializable;

public class MixImageItem implements Serializable {
    /**
     * Both defaults are 120 dp passed through DensityUtils2.dpToPx, and each is computed once when
     * the class loads.
     */
    public static final int DEFAULT_STICKER_WIDTH = DensityUtils2.dpToPx(120.0F);
    public static final int DEFAULT_STICKER_HEIGHT = DensityUtils2.dpToPx(120.0F); // 正方形

    public static final int TYPE_URL = 0;
    public static final int TYPE_RES_ID = 1;

    public int type; // 0 url, 1 resId

    public String url;
    public int resId;

    public int id;
    public int width;
    public int height;
}
