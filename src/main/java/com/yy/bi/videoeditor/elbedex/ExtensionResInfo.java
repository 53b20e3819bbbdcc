/*
 * Serializable description of one extension resource, holding a type, a download URL and a local
 * save path; the three constants are the known type strings.
 */
package com.yy.bi.videoeditor.elbedex;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExtensionResInfo implements Serializable {
    public static final String ExtensionResInfo_VIDEODTO = "VideoDto";
    public static final String ExtensionResInfo_ASSECTS = "assets";
    public static final String ExtensionResInfo_WEB = "web";

    public String type;

    public String savePath;

    public String url;
}
