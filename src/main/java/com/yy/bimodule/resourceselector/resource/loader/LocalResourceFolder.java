/*
 * Groups LocalResources under a folder identified by name and path. Resources are appended through
 * addResourceList and read back through the public, live list, and the first resource supplies the
 * cover path. Equality and hashing use name and path only, never the contents.
 */
package com.yy.bimodule.resourceselector.resource.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体文件夹
 *
 */

public class LocalResourceFolder implements Serializable {

    /**
     * 所有媒体
     */
    public static final String ALL_MEDIA_PATH = "com.media.all";
    /**
     * 资源path
     */
    private String path;
    /**
     * 资源名
     */
    private String name;
    /**
     * 资源列表
     */
    public ArrayList<LocalResource> resourceList = new ArrayList<>();

    /**
     * 添加资源列表
     *
     * @param theResourceList 添加的资源列表
     */
    public void addResourceList(List<LocalResource> theResourceList) {
        // Null or empty input leaves the list unchanged; otherwise the items are appended in
        // order, duplicates included.
        if (theResourceList == null || theResourceList.size() == 0) {
            return;
        }
        resourceList.addAll(theResourceList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResourceFolder)) return false;
        LocalResourceFolder imageFolder = (LocalResourceFolder) o;
        // A folder whose name or path is null equals only itself, even against another folder with
        // the same null values.
        return name != null && name.equals(imageFolder.name) && path != null && path.equals(imageFolder.path);
    }

    public String getCoverPath() {
        if (resourceList != null && resourceList.size() > 0) {
            // The cover is whichever resource sits first, so the list's order decides it; an empty
            // folder returns null.
            return resourceList.get(0).path;
        }
        return null;
    }

    public int getImageNum() {
        return resourceList.size();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<LocalResource> getResourceList() {
        return resourceList;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Combines the name and path hashes with the multiplier 31, treating null as 0, over the
        // same fields equals compares.
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
