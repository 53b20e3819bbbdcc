/*
 * Gson-mapped entry of a multi-file input holding a path, output size limits, mask, autoScaleFit,
 * maxLength and aspect-ratio type. InputBean.getMultiPath builds these from plain path strings
 * with fixed defaults. pathExtension derives the file suffix from path lazily and caches it.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.StringUtils2;

import java.io.Serializable;

public class InputMultiBean implements Serializable {
    @SerializedName("path")
    public String path = "";
    /** 图片或者视频的输出宽度，只允许不大于宽度 */
    @SerializedName("width")
    public int width = 0;
    /** 图片或者视频的输出高度，只允许不大于高度 */
    @SerializedName("height")
    public int height = 0;

    @SerializedName("mask")
    public String mask = "";

    @SerializedName("autoScaleFit")
    public boolean autoScaleFit = false;

    @SerializedName("maxLength")
    public int maxLength = 0;

    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;

    public InputMultiBean(String path, int width, int height, boolean autoScaleFit, String mask, int maxLength, int aspectRatioType) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = autoScaleFit;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }

    private String pathExtension = null;

    public String pathExtension() {
        if (pathExtension == null && !StringUtils2.isBlank(path)) {
            String[] arr = path.split("\\.");
            // Rejects a last segment that contains '/', so a dot inside a directory name is not
            // taken as the extension. "dir.v1/clip" gives null, while "dir/clip.mp4" gives ".mp4".
            if (arr.length > 1 && !arr[arr.length - 1].contains("/")) {
                pathExtension = "." + arr[arr.length - 1];
            }
        }
        return pathExtension;
    }
}
