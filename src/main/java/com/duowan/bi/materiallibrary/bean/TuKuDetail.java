/*
 * Plain fields filled from the list answer. MaterialLibPicLayout shows img_resize and falls back
 * to img_original. It uses the original width and height only when both are positive.
 */
package com.duowan.bi.materiallibrary.bean;

import java.io.Serializable;

/**
 * One picture of the material library (图库) detail list, as the apiMaterial.php list sends it;
 * passed between the list and the preview screen in intents, hence Serializable.
 */
public class TuKuDetail implements Serializable {
    public int sId;
    public String type;
    // 原图地址及尺寸
    public String img_original;
    public int img_original_width;
    public int img_original_height;
    // 缩略图地址
    public String img_resize;
}
