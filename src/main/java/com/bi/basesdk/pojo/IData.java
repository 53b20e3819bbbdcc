package com.bi.basesdk.pojo;

import java.util.List;

/**
 * IData item data
 *
 */
public interface IData {
    /**
     * normal data json type
     * compatible old version, old version is omitted
     */
    String TYPE_NORMAL = "normal";
    /**
     * ad data json type
     * compatible old version, old version is omitted
     */
    String TYPE_AD = "ad";
    /**
     * resource item json type
     * compatible old version, resource is omitted
     */
    String TYPE_CUSTOM = "custom";
    /**
     * Network Pic type
     */
    String TYPE_PIC = "pic";
    /**
     * Network Gif type
     */
    String TYPE_GIF = "gif";
    /**
     * LocalSdk Gif type
     */
    String TYPE_LOCAL_SDK_GIF = "local_sdk_gif";
    /**
     * Network Video type
     */
    String TYPE_VIDEO = "video";
    /**
     * local sdk Video type
     */
    String TYPE_LOCAL_SDK_VIDEO = "local_sdk_video";

    /**
     * position data type
     */
    String TYPE_POSITION = "position";

    /**
     * Type strings are matched exactly as they appear in the item JSON.
     */
    String TYPE_EXTERNAL_AD = "external_ad";

    String TYPE_EMOJI = "emoji";

    /**
     * Values for subscript(); other values have no constant here.
     */
    int SUBSCRIPT_NEW = 1;
    int SUBSCRIPT_HOT = 2;

    String cateType();

    String iconUrl();

    String actionUrl();

    String imgDesc();

    String imgUrl();

    /**
     * return the icon type if image is a icon<br>
     */
    int iconType();

    /**
     * Returns SUBSCRIPT_NEW, SUBSCRIPT_HOT, or another value.
     */
    int subscript();

    List<String> keywords();
}
