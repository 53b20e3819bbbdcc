package com.yy.bimodule.resourceselector.resource.loader;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

/**
 * 图片媒体文件数据类
 */
public class LocalResource implements Serializable, Comparable<LocalResource> {
    /**
     * 图片
     */
    public static final int TYPE_PIC = 1;
    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 2;
    /**
     * media type {@link Type}
     */
    @Type
    public int type;
    /**
     * file path
     */
    public String path;
    /**
     * file length
     */
    public long fileLength;
    /**
     * date added
     */
    public long dateAdded;
    /**
     * video duration
     */
    public long durationMs;
    /**
     * mime type of file
     */
    public String mimeType;
    /**
     * whether selected
     */
    public boolean selected = false;

    /**
     * constructor
     */
    public LocalResource() {
    }

    /**
     * create a picture resource from a file
     *
     * @param path localResource file
     */
    public static LocalResource createImageTypeLocalResource(@NonNull File path) {
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_PIC;
        localResource.path = path.getPath();
        // Length and MIME type are only read for existing files; a missing file keeps length 0.
        if (path.exists()) {
            localResource.fileLength = path.length();
            localResource.mimeType = URLConnection.guessContentTypeFromName(path.getName());
        }
        // Falls back when the file is missing or the name gives no known content type.
        if (localResource.mimeType == null) {
            localResource.mimeType = "image/*";
        }
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }

    /**
     * constructor
     *
     * @param type        type of local resource
     * @param path        path
     * @param fileLength  file length
     * @param dateAdded   date added
     * @param durationMs  duration
     * @param mimeType    mime type
     */
    public LocalResource(@Type int type, String path, long fileLength, long dateAdded, long durationMs, String mimeType) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.dateAdded = dateAdded;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
    }

    /**
     * copy
     *
     * @return copy object
     */
    public LocalResource copy() {
        // The selected flag is not copied, so the copy starts unselected.
        return new LocalResource(type, path, fileLength, dateAdded, durationMs, mimeType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResource)) return false;
        LocalResource medium = (LocalResource) o;
        // Identity is the path alone: two resources with null paths are never equal unless they
        // are the same object.
        return path != null && path.equals(medium.path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only the path.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int compareTo(@NonNull LocalResource o) {
        // Orders newest first by dateAdded; equal timestamps compare as 0.
        if (o.dateAdded < dateAdded) {
            return -1;
        } else {
            return o.dateAdded == dateAdded ? 0 : 1;
        }
    }

    /**
     * 资源数据类型，图片或视频
     */
    @IntDef({TYPE_PIC, TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
