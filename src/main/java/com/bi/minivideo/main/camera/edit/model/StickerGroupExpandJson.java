/*
 * Gson model for a sticker group's type, read from "Stickers" or "Graffiti" and left as GRAFFITI
 * when the field is absent.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class StickerGroupExpandJson {

    public StickerType type = StickerType.GRAFFITI;

    public enum StickerType {
        @SerializedName("Stickers")
        STICKER,
        @SerializedName("Graffiti")
        GRAFFITI
    }

}
