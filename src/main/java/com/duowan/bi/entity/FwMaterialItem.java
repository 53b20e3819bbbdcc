/*
 * Holds a named item's URL, width, height and type, with TYPE_NORMAL and TYPE_GIF as type
 * constants.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class FwMaterialItem implements Serializable {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_GIF = 2;

    public String name;
    public String url;
    public int width;
    public int height;
    public int type;

}
