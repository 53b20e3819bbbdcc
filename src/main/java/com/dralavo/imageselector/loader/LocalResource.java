/*
 * Holds one local picture or video as a serializable record of path, size, date added, mime type
 * and, for videos, duration. Identity rests on the path alone, and the natural order puts a larger
 * dateAdded first, which the loader relies on when it sorts merged folders.
 */
package com.dralavo.imageselector.loader;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

/**
 * 本地资源包装模型
 * 视频: 用 path、durationMs描述信息
 */
public class LocalResource implements Serializable, Comparable<LocalResource> {

    /**
     * Limits type arguments to TYPE_PIC or TYPE_VIDEO at compile time only; with SOURCE retention
     * the int field itself still accepts any value.
     */
    @IntDef({TYPE_PIC, TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;

    public String path;
    public long durationMs;
    public int type;
    public long fileLength;
    public long dateAdded;
    public String mimeType; //文件格式

    public LocalResource(@Type int type, String path, long fileLength, long dateAdded, long durationMs, String mimeType) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.dateAdded = dateAdded;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
    }

    public LocalResource() {
    }

    public static LocalResource createImageTypeLocalResource(@NonNull File imageFile) {
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_PIC;
        localResource.path = imageFile.getPath();
        if (imageFile.exists()) {
            localResource.fileLength = imageFile.length();
            localResource.mimeType = URLConnection.guessContentTypeFromName(imageFile.getName());
        }
        if (localResource.mimeType == null) {
            localResource.mimeType = "image/*";
        }
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LocalResource)) return false;
        LocalResource localResource = (LocalResource)obj;
        // An entry with a null path equals no other object but itself, and hashCode maps a null
        // path to 0 to match.
        return path != null && path.equals(localResource.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int compareTo(@NonNull LocalResource o) {
        // Descending by dateAdded: with this.dateAdded 5 and o.dateAdded 3 the result is -1, so
        // the newer entry sorts first.
        if (o.dateAdded < this.dateAdded) {
            return -1;
        } else if (o.dateAdded == this.dateAdded) {
            return 0;
        } else {
            return 1;
        }
    }
}
