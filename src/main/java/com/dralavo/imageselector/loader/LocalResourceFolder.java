/*
 * Groups LocalResource entries under a folder name and path; the loader builds one per parent
 * directory plus an aggregate folder. Two folders count as the same when both name and path match,
 * which lets the loader find an existing folder with indexOf and merge items into it.
 */
package com.dralavo.imageselector.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地资源文件夹
 */
public class LocalResourceFolder implements Serializable {

    /**
     * Path given to both the image and the video aggregate folders, so the two compare equal and
     * are merged into one.
     */
    public static final String ALL_MEDIA_PATH = "com.media.all";

    private String path;
    private String name;
    public ArrayList<LocalResource> resourceList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LocalResource> getResourceList() {
        return resourceList;
    }

    /**
     * Null or empty input is ignored; otherwise items are appended in order, duplicates included.
     */
    public void addResourceList(List<LocalResource> resourceList) {
        if (resourceList == null || resourceList.size() == 0) {
            return;
        }
        this.resourceList.addAll(resourceList);
    }

    public int getImageNum() {
        return resourceList.size();
    }

    /**
     * The cover is the first item's path, or null when the folder holds nothing.
     */
    public String getCoverPath() {
        if (resourceList != null && resourceList.size() > 0) {
            return resourceList.get(0).path;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof LocalResourceFolder) {
            LocalResourceFolder other = (LocalResourceFolder)obj;
            // A folder with a null name or path equals no folder but itself.
            return name != null && name.equals(other.name)
                    && path != null && path.equals(other.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}
