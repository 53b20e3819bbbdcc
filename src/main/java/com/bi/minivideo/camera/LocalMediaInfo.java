/*
 * Serializable record of a local media file: its path, thumbnail, creation time and a selection
 * flag. Equality and hashing depend on path and time only, and ordering is by path.
 */
package com.bi.minivideo.camera;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.io.Serializable;

/**
 * 媒体文件信息。
 */
@DontProguardClass
public class LocalMediaInfo implements Serializable, Comparable<LocalMediaInfo> {
    /** 文件路径 **/
    public String path;

    /** 文件缩略图 **/
    public String thumb;

    /** 文件被创建的时间 **/
    public long time;

    public boolean select;

    public LocalMediaInfo() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || LocalMediaInfo.class != obj.getClass()) return false;

        LocalMediaInfo that = (LocalMediaInfo) obj;

        // thumb and select are left out, so two entries with the same path and time are equal
        // whatever their selection state.
        if (time != that.time) return false;
        return !(path != null ? !path.equals(that.path) : that.path != null);

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit time into an int by XORing its high and low halves, which keeps the
        // hash consistent with equals.
        result = 31 * result + (int)(time ^ (time >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "LocalMediaInfo{" + "path='" + path + '\'' + "thumb='" + thumb + '\'' + ", time=" + time
            + ", select=" + select + '}';
    }

    @Override
    public int compareTo(LocalMediaInfo another) {
        if (!StringUtils.isEmpty(path) && another != null) {
            return path.compareTo(another.path);
        }
        // A null or empty path on this object, or a null argument, counts as equal.
        return 0;
    }
}
